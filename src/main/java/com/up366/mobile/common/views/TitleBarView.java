/*
 * Builds an app bar from a data-bound layout that holds back, message, find-course, title, arrow
 * and right-side views, configured from XML attributes at construction. setType passes a white (0)
 * or dark (other) icon scheme down to those child views. Two menu lists feed a dialog-based
 * drop-down: the left one opens from the title or arrow, the right one from showRightDropDownMenu.
 * Status-bar handling is shared by setPaddingStatusBar, by onMeasure, which computes
 * statusBarHeight and adds it to the bar height, and by the light-mode code, which either sets
 * system UI flags or paints a translucent strip of that height.
 */
package com.up366.mobile.common.views;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.up366.common.DpUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.TitleBarViewLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class TitleBarView extends AppBarLayout {

    /**
     * Public so callers can reach the child views directly.
     */
    public TitleBarViewLayoutBinding binding;
    /**
     * Window whose system UI flags the light mode changes; it is filled lazily from the activity
     * unless setWindow supplied one.
     */
    private Window window;
    /**
     * Set in onMeasure and read by the translucent status-bar background, so that strip has zero
     * height until the first measure pass.
     */
    private int statusBarHeight;
    /**
     * 0 gives white icons and any other value gives dark ones.
     */
    private int type = 0;
    private float elevation;
    private boolean paddingStatusBar = false;
    private boolean showFindCourse = false;
    private boolean showMessage = false;
    private boolean showBack = true;
    private boolean showTitle = true;
    private int titleColor = 0;
    private boolean lightMode = false;
    private String titleContent;

    /**
     * One drop-down entry, holding its label and the action run when it is tapped.
     */
    private static class MenuHolder {
        String name;
        OnClickListener listener;

        MenuHolder(String name, OnClickListener listener) {
            this.name = name;
            this.listener = listener;
        }
    }

    private List<MenuHolder> menus = new ArrayList<>();
    private List<MenuHolder> menusRight = new ArrayList<>();

    public TitleBarView(@NonNull final Context context) {
        super(context);
        init(context, null, 0);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setClipChildren(false);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.title_bar_view_layout, this, true);
        if (attrs != null) {
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBarView);
            // Read by index position within the TitleBarView styleable.
            type = mTypedArray.getInt(1, 0);
            showBack = mTypedArray.getBoolean(4, true);
            showMessage = mTypedArray.getBoolean(6, false);
            showFindCourse = mTypedArray.getBoolean(5, false);
            paddingStatusBar = mTypedArray.getBoolean(3, false);
            showTitle = mTypedArray.getBoolean(7, true);
            lightMode = mTypedArray.getBoolean(2, false);
            titleContent = mTypedArray.getString(9);
            titleColor = mTypedArray.getColor(8, 0xff000000);
            // Falls back to the title_bar_elevation dimension when the attribute is absent; with
            // no attributes at all, elevation stays 0.
            elevation = mTypedArray.getDimension(0, getContext().getResources().getDimension(R.dimen.title_bar_elevation));
            mTypedArray.recycle();
        }
        // Everything starts hidden and only the flagged views are shown below, so rightText,
        // rightIcon, leftText and arrow stay hidden until a method shows them.
        ViewUtil.gone(binding.back, binding.message, binding.findCourse, binding.title, binding.arrow,
                binding.rightText, binding.rightIcon, binding.leftText);

        if (showMessage) ViewUtil.visible(binding.message);
        if (showBack) ViewUtil.visible(binding.back);
        if (showFindCourse) ViewUtil.visible(binding.findCourse);
        if (showTitle) {
            ViewUtil.visible(binding.title);
            if (!StringUtils.isEmptyOrNull(titleContent))
                binding.title.setText(titleContent);
        }
        // type = 0白色标题 1黑色标题
        setType(this.type);
        // With no XML attributes titleColor is still 0, a fully transparent color, so the title
        // text does not show until setTitleColor is called.
        binding.title.setTextColor(titleColor);
        setPaddingStatusBar(paddingStatusBar);
        // This also runs when lightMode is false, so outside edit mode on Android M and above the
        // window's system UI flags are replaced during construction.
        setUpStatusBarLightMode(lightMode);
        // The line view acts as the shadow only below Lollipop, where view elevation is not
        // available.
        binding.line.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both states animate elevation to the same value, so the bar keeps the configured
            // elevation whether enabled or not; only the transition time differs, 300 ms versus
            // instant.
            StateListAnimator sla = new StateListAnimator();
            sla.addState(
                    new int[]{android.R.attr.enabled},
                    ObjectAnimator.ofFloat(this, "elevation", elevation).setDuration(300)
            );
            sla.addState(
                    new int[]{},
                    ObjectAnimator.ofFloat(this, "elevation", elevation).setDuration(0)
            );
            setStateListAnimator(sla);
        } else if (elevation > 0) {
            // 5.0以下也显示阴影
            binding.line.setVisibility(View.VISIBLE);
        }
    }

    public void setType(int type) {
        this.type = type;
        // The child setType and setIconType methods use 1 for white, which is the reverse of this
        // view's 0 for white.
        if (type == 0) {
            binding.back.setType(1);
            binding.message.setIconType(1);
            binding.findCourse.setType(1);
            binding.arrow.setImageResource(R.drawable.title_arrow_white);
        } else {
            binding.back.setType(0);
            binding.message.setIconType(0);
            binding.findCourse.setType(0);
            binding.arrow.setImageResource(R.drawable.title_arrow_dark);
        }
    }

    public void addDropDownMenuItem(String item, OnClickListener listener) {
        // Setup runs only for the first item: it shows the arrow, lets the title wrap its text up
        // to 200dp, and makes both title and arrow open the left menu.
        if (menus.size() == 0) {
            binding.arrow.setVisibility(View.VISIBLE);
            binding.title.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            binding.title.setMaxWidth(DpUtilsUp.dp2px(200));
            binding.title.setPadding(0, 0, 0, 0);
            binding.title.requestLayout();
            binding.title.setOnClickListener(v -> showDropDownMenus(1));
            binding.arrow.setOnClickListener(v -> showDropDownMenus(1));
        }
        menus.add(new MenuHolder(item, listener));
    }

    public void removeDropDownMenuItem() {
        // Clearing leaves the arrow and click handlers in place, and because the list is then
        // empty, the next add repeats the first-item setup.
        if (menus.size() != 0) {
            menus.clear();
        }
    }

    public void removeRightDropDownMenuItem() {
        if (menusRight.size() != 0) {
            menusRight.clear();
        }
    }

    public void addRightDropDownMenuItem(String item, OnClickListener listener) {
        menusRight.add(new MenuHolder(item, listener));
    }

    public void showRightDropDownMenu() {
        showDropDownMenus(0);
    }

    /**
     * Here type picks the list, not the icon scheme: 1 is the left menu and any other value the
     * right one. It shadows the field of the same name.
     */
    private void showDropDownMenus(int type) {
        Dialog dialog = new AppCompatDialog(getContext(), R.style.TitleBarDropDown);
        View layout;
        if (type == 1) {
            // The arrow rotates while the left menu is open and rotates back in the dismiss
            // listener.
            AnimUtils.roate1(binding.arrow);
            layout = LayoutInflater.from(getContext()).inflate(R.layout.titleview_dropdown_layout, null);
        } else {
            layout = LayoutInflater.from(getContext()).inflate(R.layout.titleview_dropdown_layout_arrow, null);
        }
        RecyclerView recycleView = (RecyclerView) layout.findViewById(R.id.recycleView);
        initTitleMenus(type, dialog, recycleView);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            View decor = window.getDecorView();
            // Top padding of one title-bar height places the list below the bar's content row.
            int top = getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            if (type == 1) {
                window.setGravity(Gravity.TOP);
                window.getDecorView().setPadding(0, top, 0, decor.getPaddingBottom());
                Point p = new Point();
                window.getWindowManager().getDefaultDisplay().getSize(p);
                // The left menu spans the full display width.
                layout.getLayoutParams().width = p.x;
            } else {
                window.setGravity(Gravity.TOP | Gravity.END);
                // The right menu sits against the end edge and keeps a quarter of the decor's
                // default right padding.
                window.getDecorView().setPadding(decor.getPaddingLeft(), top, decor.getPaddingRight() / 4, decor.getPaddingBottom());
            }
            // A transparent decor with a touch listener makes a tap anywhere outside the rows
            // dismiss the dialog.
            window.getDecorView().setBackgroundColor(0x00ffffff);
            window.getDecorView().setOnTouchListener((v, e) -> {
                dialog.dismiss();
                return v.performClick();
            });
        }
        dialog.setOnDismissListener(d -> {
            if (type == 1) {
                AnimUtils.roate2(binding.arrow);
            }
        });
        dialog.show();
    }

    private void initTitleMenus(int type, Dialog dialog, RecyclerView recycleView) {
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleView.addItemDecoration(new RecyclerViewDivider(getContext())
                .height(1)
                .color(0x66aaaaaa)
                .padding(DpUtilsUp.dp2px(10)));
        // Rows are bound by position straight from menus or menusRight, and every row uses the
        // same single view type.
        recycleView.setAdapter(new BaseRecyclerAdapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = inflate(parent, R.layout.titleview_dropdown_layout_item);
                return new BaseViewHolder(v);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                MenuHolder menuHolder;
                if (type == 1)
                    menuHolder = menus.get(position);
                else
                    menuHolder = menusRight.get(position);
                TextView textView = (TextView) holder.itemView.findViewById(R.id.list_item);
                if (type == 1)
                    textView.setGravity(Gravity.CENTER);
                textView.setText(menuHolder.name);
                MenuHolder item = menuHolder;
                // The tapped entry's listener runs before the dialog is dismissed.
                holder.itemView.findViewById(R.id.list_item).setOnClickListener(v -> {
                    item.listener.onClick(v);
                    dialog.dismiss();
                });
            }

            @Override
            public int getItemViewType(int position) {
                return 1;
            }

            @Override
            public int getItemCount() {
                return type == 1 ? menus.size() : menusRight.size();
            }
        });
    }

    /**
     * setAlpha fades the whole bar including its children, not only the background.
     */
    public void setBackgroundAlpha(float alpha) {
        setAlpha(alpha);
    }

    public void setPaddingStatusBar(boolean paddingStatusBar) {
        this.paddingStatusBar = paddingStatusBar;
        if (paddingStatusBar) {
            // Stays 0 below KitKat or when the platform has no status_bar_height dimension, so no
            // padding is added in those cases.
            int statusBarHeight = 0;
            // 获取status_bar_height资源的ID
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
            }
            binding.getRoot().setPadding(0, statusBarHeight, 0, 0);
        } else {
            binding.getRoot().setPadding(0, 0, 0, 0);
        }
        // Forces a new measure so onMeasure can add or drop the status-bar height.
        requestLayout();
    }

    public void setTitleColor(int color) {
        binding.title.setTextColor(color);
    }

    public void showTitle(boolean isShow) {
        binding.title.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showMessage(boolean isShow) {
        binding.message.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showFindCourse(boolean isShow) {
        binding.findCourse.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showBack(boolean isShow) {
        binding.back.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        binding.title.setText(title);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width keeps the parent's size, while height is fixed to the title bar height whatever
        // the parent asked. UNSPECIFIED has zero mode bits, so these spec values equal plain pixel
        // sizes, which is why they can be added to and passed to setMeasuredDimension.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.UNSPECIFIED);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height),
                MeasureSpec.UNSPECIFIED);
        // Children are measured against the bar height alone; the status-bar height is added only
        // to this view's own size below.
        super.onMeasure(widthMeasureSpec, childHeightSpec);
        if (paddingStatusBar) {
            statusBarHeight = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Example: a 48px bar with a 24px status bar measures 72px tall, which matches the
                // top padding set in setPaddingStatusBar.
                childHeightSpec += statusBarHeight;
            }
        }
        setMeasuredDimension(childWidthSpec, childHeightSpec);
    }

    private void setStatusBarLightMode(final boolean light) {
        this.lightMode = light;
        // The strip background is installed once, and only if the root has no background; a root
        // that already has one never gets the strip.
        if (binding.getRoot().getBackground() == null) {
            binding.getRoot().setBackgroundDrawable(new ColorDrawable() {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                @Override
                public void draw(@NonNull Canvas canvas) {
                    // lightMode is read at draw time, so later calls simply toggle the strip. One
                    // device model is excluded by name. The strip is translucent black over the
                    // top statusBarHeight pixels.
                    if (!Build.MODEL.equals("SM-N9008S") && lightMode) {
                        paint.setColor(0x33000000);
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(0, 0, canvas.getWidth(), statusBarHeight, paint);
                    }
                }
            });
        }
        binding.getRoot().postInvalidate();
    }

    public void setUpStatusBarLightMode(boolean light) {
        if (!isInEditMode()) {
            // On M and above the platform light-status-bar flag is used. From KitKat up to M the
            // painted strip is used instead. Below KitKat nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This value replaces every current system UI visibility flag on the decor, not
                // only the light bit. LAYOUT_FULLSCREEN lets content draw under the status bar,
                // where the bar's status-bar padding sits.
                int flag = SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (light) {
                    flag |= SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                // No window has been set during construction, so the activity lookup runs then;
                // setWindow later changes only which window later calls affect.
                if (window == null) {
                    Activity activity = getActivity();
                    window = activity.getWindow();
                }
                window.getDecorView().setSystemUiVisibility(flag);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setStatusBarLightMode(light);
            }
        }
    }

    public void setOnBackClickListener(OnClickListener listener) {
        binding.back.setOnClickListener(listener);
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    /**
     * Tries the context itself, then the base of a single wrapper, then the app's current
     * activity.
     */
    public Activity getActivity() {
        Activity activity;
        Context context = getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() instanceof Activity) {
            activity = (Activity) ((ContextWrapper) context).getBaseContext();
        } else {
            activity = GB.getCallBack().getCurrentActivity();
        }
        return activity;
    }

    public void addRightButton(@DrawableRes int imgResId, @NonNull OnClickListener listener) {
        binding.rightIcon.setImageResource(imgResId);
        binding.rightIcon.setOnClickListener(listener);
        showRightButton(true);
    }

    public void showRightButton(boolean show) {
        // INVISIBLE keeps the icon's space in the layout, unlike the GONE used by the other show
        // methods.
        binding.rightIcon.setVisibility(show ? VISIBLE : INVISIBLE);
    }

}
