/*
 * Turns layout identifiers into binding objects in two steps. getLayoutId maps a tag string such
 * as "layout/login_activity_0" to an R.layout id. getDataBinder maps such an id, together with an
 * inflated root view and a DataBindingComponent, to a ViewDataBinding by calling the static bind
 * of the class generated for that layout. An unmatched tag gives 0 and an unmatched id gives null,
 * so a caller can tell a mapped layout from an unmapped one. convertBrIdToString reads a small
 * fixed name table, and no lookup depends on an earlier call.
 */
package android.databinding;

import android.view.View;

/**
 * Package-private, so only code in android.databinding can name this type, even though its
 * constructor is public. Apart from one constant it has no fields, so every instance answers every
 * lookup the same way and the caller may create or reuse one freely.
 */
class DataBinderMapper {
  /**
   * As a static final int initialised with a literal, this is a compile-time constant, so any code
   * that reads it gets the value 16 inlined at compile time rather than loaded from this class at
   * run time.
   */
  final static int TARGET_MIN_SDK = 16;
  /**
   * Nothing needs initialising here, because every lookup below works only from its arguments,
   * switch labels or the static table, so a new instance is ready to use at once.
   */
  public DataBinderMapper() {
  }
  /**
   * Picks the generated binding class by layoutId and hands it the already inflated root view and
   * the component. Only the switch decides the class, so a view whose actual layout differs from
   * layoutId is still passed to the binding named by the id. The id would typically come from
   * getLayoutId or from the caller's own R.layout reference, and an id with no case here falls
   * through to the null at the end.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Java accepts only constant expressions as case labels, so each R.layout field named below
    // must be a compile-time constant int. Two layouts that shared one id would be rejected as
    // duplicate labels when this class is compiled, which keeps every id mapped to exactly one
    // binding class.
    switch(layoutId) {
        // Each case follows the same pattern: it calls the static bind(view, bindingComponent) of
        // the class generated for one layout and returns its result directly, typed as
        // ViewDataBinding. Adding a layout means adding a case here, because without one this
        // method returns null for that id.
        case  com.up366.mobile.R.layout.activity_main:
            return com.up366.mobile.databinding.ActivityMainBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.activity_notification_setting:
            return com.up366.mobile.databinding.ActivityNotificationSettingBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.activity_wrongnote:
            return com.up366.mobile.databinding.ActivityWrongnoteBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.activity_wrongnote_detail:
            return com.up366.mobile.databinding.ActivityWrongnoteDetailBinding.bind(view, bindingComponent);
        // Layouts for activities, fragments, dialogs, custom views and list items all pass through
        // this one switch, and it tells them apart only by id, never by kind of screen or by
        // anything read from the view.
        case  com.up366.mobile.R.layout.answer_video_view_layout:
            return com.up366.mobile.databinding.AnswerVideoViewLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.book_catalog_fragment_layout:
            return com.up366.mobile.databinding.BookCatalogFragmentLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.book_chapter_head_layout:
            return com.up366.mobile.databinding.BookChapterHeadLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.book_chapter_item_layout:
            return com.up366.mobile.databinding.BookChapterItemLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.book_html_chapter_content_fragment_layout:
            return com.up366.mobile.databinding.BookHtmlChapterContentFragmentLayoutBinding.bind(view, bindingComponent);
        // The v1, v4 and v6 book study layouts have separate ids and separate binding classes.
        // Passing one variant's id with another variant's inflated view would still call the
        // binding named by the id.
        case  com.up366.mobile.R.layout.book_study_v1_fragment_layout:
            return com.up366.mobile.databinding.BookStudyV1FragmentLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.book_study_v4_fragment_layout:
            return com.up366.mobile.databinding.BookStudyV4FragmentLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.book_study_v6_fragment_layout:
            return com.up366.mobile.databinding.BookStudyV6FragmentLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.book_type_selector_view_layout:
            return com.up366.mobile.databinding.BookTypeSelectorViewLayoutBinding.bind(view, bindingComponent);
        // The stage item layout has its own id and binding class, distinct from the selector
        // layout two cases above. An item view must therefore be bound with the item id, not the
        // parent selector's id.
        case  com.up366.mobile.R.layout.book_type_selector_view_layout_stage_item:
            return com.up366.mobile.databinding.BookTypeSelectorViewLayoutStageItemBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.bottom_menu_view_layout:
            return com.up366.mobile.databinding.BottomMenuViewLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.common_question_activity_layout:
            return com.up366.mobile.databinding.CommonQuestionActivityLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.content_download_fragment_layout:
            return com.up366.mobile.databinding.ContentDownloadFragmentLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.count_fragment:
            return com.up366.mobile.databinding.CountFragmentBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.course_activity_fragment:
            return com.up366.mobile.databinding.CourseActivityFragmentBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.course_activity_show_activity:
            return com.up366.mobile.databinding.CourseActivityShowActivityBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.course_activity_vote_activity:
            return com.up366.mobile.databinding.CourseActivityVoteActivityBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.course_activity_vote_people_activity:
            return com.up366.mobile.databinding.CourseActivityVotePeopleActivityBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.course_book_fragment_layout:
            return com.up366.mobile.databinding.CourseBookFragmentLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.course_book_view_layout:
            return com.up366.mobile.databinding.CourseBookViewLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.course_external_book_view_layout:
            return com.up366.mobile.databinding.CourseExternalBookViewLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.course_homework_fragment:
            return com.up366.mobile.databinding.CourseHomeworkFragmentBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.course_homework_list_item_view:
            return com.up366.mobile.databinding.CourseHomeworkListItemViewBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.course_main_activity:
            return com.up366.mobile.databinding.CourseMainActivityBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.course_main_fragment_layout:
            return com.up366.mobile.databinding.CourseMainFragmentLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.course_main_tab_view_layout:
            return com.up366.mobile.databinding.CourseMainTabViewLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.course_no_book_view_layout:
            return com.up366.mobile.databinding.CourseNoBookViewLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.course_question_ask_activity:
            return com.up366.mobile.databinding.CourseQuestionAskActivityBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.course_question_fragment:
            return com.up366.mobile.databinding.CourseQuestionFragmentBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.course_question_replay_activity:
            return com.up366.mobile.databinding.CourseQuestionReplayActivityBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.dialog_book_select_item_view:
            return com.up366.mobile.databinding.DialogBookSelectItemViewBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.dialog_download_layout:
            return com.up366.mobile.databinding.DialogDownloadLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.dialog_login_tip:
            return com.up366.mobile.databinding.DialogLoginTipBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.fragment_task_layout:
            return com.up366.mobile.databinding.FragmentTaskLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.html_book_activity_main:
            return com.up366.mobile.databinding.HtmlBookActivityMainBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.html_count_content:
            return com.up366.mobile.databinding.HtmlCountContentBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.html_exercise_content:
            return com.up366.mobile.databinding.HtmlExerciseContentBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.login_activity:
            return com.up366.mobile.databinding.LoginActivityBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.main_bottom_view_layout:
            return com.up366.mobile.databinding.MainBottomViewLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.market_adapter_header:
            return com.up366.mobile.databinding.MarketAdapterHeaderBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.market_main_fragment_layout:
            return com.up366.mobile.databinding.MarketMainFragmentLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.market_product_activity_layout:
            return com.up366.mobile.databinding.MarketProductActivityLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.pay_type_item_view:
            return com.up366.mobile.databinding.PayTypeItemViewBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.question_ask_people_activity:
            return com.up366.mobile.databinding.QuestionAskPeopleActivityBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.question_text_activity_content:
            return com.up366.mobile.databinding.QuestionTextActivityContentBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.refresh_up_view:
            return com.up366.mobile.databinding.RefreshUpViewBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.register_activity_layout:
            return com.up366.mobile.databinding.RegisterActivityLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.reset_password_layout:
            return com.up366.mobile.databinding.ResetPasswordLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.setting_activity_layout:
            return com.up366.mobile.databinding.SettingActivityLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.setting_item_view_layout:
            return com.up366.mobile.databinding.SettingItemViewLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.simple_select_dialog_layout:
            return com.up366.mobile.databinding.SimpleSelectDialogLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.splash_activity:
            return com.up366.mobile.databinding.SplashActivityBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.title_bar_view_layout:
            return com.up366.mobile.databinding.TitleBarViewLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.titleview_dropdown_layout:
            return com.up366.mobile.databinding.TitleviewDropdownLayoutBinding.bind(view, bindingComponent);
        // The arrow variant of the dropdown layout is a separate resource with its own binding
        // class, so the two dropdown ids are not interchangeable even if the layouts look alike.
        case  com.up366.mobile.R.layout.titleview_dropdown_layout_arrow:
            return com.up366.mobile.databinding.TitleviewDropdownLayoutArrowBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.user_attention_public_activity:
            return com.up366.mobile.databinding.UserAttentionPublicActivityBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.user_buy_activity_layout:
            return com.up366.mobile.databinding.UserBuyActivityLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.user_course_manager_item_view:
            return com.up366.mobile.databinding.UserCourseManagerItemViewBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.user_course_manager_layout:
            return com.up366.mobile.databinding.UserCourseManagerLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.user_feedback_activity_layout:
            return com.up366.mobile.databinding.UserFeedbackActivityLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.user_info_activity_layout:
            return com.up366.mobile.databinding.UserInfoActivityLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.user_info_item_view:
            return com.up366.mobile.databinding.UserInfoItemViewBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.user_main_fragment_layout:
            return com.up366.mobile.databinding.UserMainFragmentLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.user_message_activity_layout:
            return com.up366.mobile.databinding.UserMessageActivityLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.user_message_detail_activity_layout:
            return com.up366.mobile.databinding.UserMessageDetailActivityLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.user_message_item_view:
            return com.up366.mobile.databinding.UserMessageItemViewBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.user_order_activity_layout:
            return com.up366.mobile.databinding.UserOrderActivityLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.user_order_item_footer_view:
            return com.up366.mobile.databinding.UserOrderItemFooterViewBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.user_pay_acivity_layout:
            return com.up366.mobile.databinding.UserPayAcivityLayoutBinding.bind(view, bindingComponent);
        // The v1 exercise layouts (chapter play, head pager, question and main view) each map to
        // their own binding class. Nested layouts are bound one by one through their own ids; this
        // switch does no nesting.
        case  com.up366.mobile.R.layout.v1_exercise_chapter_play_view_layout:
            return com.up366.mobile.databinding.V1ExerciseChapterPlayViewLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.v1_exercise_head_pager_view_layout:
            return com.up366.mobile.databinding.V1ExerciseHeadPagerViewLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.v1_exercise_question_view_layout:
            return com.up366.mobile.databinding.V1ExerciseQuestionViewLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.v1_exercise_view_layout:
            return com.up366.mobile.databinding.V1ExerciseViewLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.v1_well_down_view_layout:
            return com.up366.mobile.databinding.V1WellDownViewLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.v4_exercise_view_layout:
            return com.up366.mobile.databinding.V4ExerciseViewLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.v6_exercise_view_layout:
            return com.up366.mobile.databinding.V6ExerciseViewLayoutBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.view_help_feedback_item:
            return com.up366.mobile.databinding.ViewHelpFeedbackItemBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.word_note_detail_list:
            return com.up366.mobile.databinding.WordNoteDetailListBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.word_note_from_list:
            return com.up366.mobile.databinding.WordNoteFromListBinding.bind(view, bindingComponent);
        case  com.up366.mobile.R.layout.word_note_rank_list:
            return com.up366.mobile.databinding.WordNoteRankListBinding.bind(view, bindingComponent);
    }
    // Reached for any layoutId with no case above, including 0, the value getLayoutId returns for
    // an unknown tag. Callers receive null rather than an exception, so they must check before
    // using the result.
    return null;
  }
  /**
   * Overload for a layout whose root is given as several views. It returns null for every
   * argument, without reading layoutId or any element of the array, so no binding is ever produced
   * through this path.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    // Neither the array, its length nor layoutId affects the result here.
    return null;
  }
  /**
   * Maps a tag string to a layout id. The tag is matched as a whole: each tag accepted below
   * starts with "layout/", ends with "_0" and has a layout name in between, and a match returns
   * that layout's R.layout constant. A tag that differs in any character, such as a "_1" suffix or
   * a missing prefix, matches nothing and yields 0.
   */
  int getLayoutId(String tag) {
    // A null tag is handled before hashCode is called, which would otherwise throw
    // NullPointerException. It gives the same 0 as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // String.hashCode is defined by the Java language specification from the characters alone, so
    // a given tag hashes to the same int on every run and every JVM. That stability is what lets
    // fixed int literals serve as case labels below.
    final int code = tag.hashCode();
    // Switching on the hash jumps straight to at most one candidate branch instead of comparing
    // the tag against every known string in turn. The labels run in ascending numeric order, which
    // has no effect on which branch is taken.
    switch(code) {
      // Each branch returns only after equals confirms the exact tag, so the case label just picks
      // which single string to compare. Two different strings can share a hashCode, and a
      // colliding tag that reaches this branch fails equals and does not get this layout's id.
      case -2145647106: {
        // equals compares the full text, including the "layout/" prefix and the "_0" suffix. For
        // example, "content_download_fragment_layout_0" without the prefix, or
        // "layout/content_download_fragment_layout" without the suffix, is rejected here and
        // everywhere else.
        if(tag.equals("layout/content_download_fragment_layout_0")) {
          return  com.up366.mobile.R.layout.content_download_fragment_layout;
        }
        // The break leaves the switch rather than falling into the next case, so a failed
        // comparison goes straight to the final return of 0. No other candidate is tried, because
        // only the branch for the tag's own hash could hold a matching string.
        break;
      }
      case -2132293005: {
        if(tag.equals("layout/html_book_activity_main_0")) {
          return  com.up366.mobile.R.layout.html_book_activity_main;
        }
        break;
      }
      case -2096340028: {
        if(tag.equals("layout/dialog_login_tip_0")) {
          return  com.up366.mobile.R.layout.dialog_login_tip;
        }
        break;
      }
      case -2080969495: {
        if(tag.equals("layout/book_type_selector_view_layout_0")) {
          return  com.up366.mobile.R.layout.book_type_selector_view_layout;
        }
        break;
      }
      case -1910847509: {
        if(tag.equals("layout/html_count_content_0")) {
          return  com.up366.mobile.R.layout.html_count_content;
        }
        break;
      }
      case -1898401020: {
        if(tag.equals("layout/course_activity_vote_activity_0")) {
          return  com.up366.mobile.R.layout.course_activity_vote_activity;
        }
        break;
      }
      case -1679287134: {
        if(tag.equals("layout/titleview_dropdown_layout_0")) {
          return  com.up366.mobile.R.layout.titleview_dropdown_layout;
        }
        break;
      }
      case -1669580363: {
        if(tag.equals("layout/view_help_feedback_item_0")) {
          return  com.up366.mobile.R.layout.view_help_feedback_item;
        }
        break;
      }
      case -1627532448: {
        if(tag.equals("layout/user_feedback_activity_layout_0")) {
          return  com.up366.mobile.R.layout.user_feedback_activity_layout;
        }
        break;
      }
      case -1624694676: {
        if(tag.equals("layout/titleview_dropdown_layout_arrow_0")) {
          return  com.up366.mobile.R.layout.titleview_dropdown_layout_arrow;
        }
        break;
      }
      case -1506289443: {
        if(tag.equals("layout/setting_item_view_layout_0")) {
          return  com.up366.mobile.R.layout.setting_item_view_layout;
        }
        break;
      }
      case -1501272905: {
        if(tag.equals("layout/setting_activity_layout_0")) {
          return  com.up366.mobile.R.layout.setting_activity_layout;
        }
        break;
      }
      case -1463860828: {
        if(tag.equals("layout/v1_exercise_question_view_layout_0")) {
          return  com.up366.mobile.R.layout.v1_exercise_question_view_layout;
        }
        break;
      }
      case -1368160060: {
        if(tag.equals("layout/book_chapter_item_layout_0")) {
          return  com.up366.mobile.R.layout.book_chapter_item_layout;
        }
        break;
      }
      case -1237827423: {
        if(tag.equals("layout/common_question_activity_layout_0")) {
          return  com.up366.mobile.R.layout.common_question_activity_layout;
        }
        break;
      }
      case -1221517797: {
        if(tag.equals("layout/user_course_manager_item_view_0")) {
          return  com.up366.mobile.R.layout.user_course_manager_item_view;
        }
        break;
      }
      case -1123082624: {
        if(tag.equals("layout/user_info_item_view_0")) {
          return  com.up366.mobile.R.layout.user_info_item_view;
        }
        break;
      }
      case -1106766173: {
        if(tag.equals("layout/user_buy_activity_layout_0")) {
          return  com.up366.mobile.R.layout.user_buy_activity_layout;
        }
        break;
      }
      case -1022188970: {
        if(tag.equals("layout/question_ask_people_activity_0")) {
          return  com.up366.mobile.R.layout.question_ask_people_activity;
        }
        break;
      }
      case -1015722656: {
        if(tag.equals("layout/course_question_ask_activity_0")) {
          return  com.up366.mobile.R.layout.course_question_ask_activity;
        }
        break;
      }
      case -964754009: {
        if(tag.equals("layout/word_note_from_list_0")) {
          return  com.up366.mobile.R.layout.word_note_from_list;
        }
        break;
      }
      case -944466508: {
        if(tag.equals("layout/course_external_book_view_layout_0")) {
          return  com.up366.mobile.R.layout.course_external_book_view_layout;
        }
        break;
      }
      case -941577980: {
        if(tag.equals("layout/course_main_tab_view_layout_0")) {
          return  com.up366.mobile.R.layout.course_main_tab_view_layout;
        }
        break;
      }
      case -921072366: {
        if(tag.equals("layout/course_activity_fragment_0")) {
          return  com.up366.mobile.R.layout.course_activity_fragment;
        }
        break;
      }
      case -644902381: {
        if(tag.equals("layout/course_book_fragment_layout_0")) {
          return  com.up366.mobile.R.layout.course_book_fragment_layout;
        }
        break;
      }
      case -632753779: {
        if(tag.equals("layout/book_study_v1_fragment_layout_0")) {
          return  com.up366.mobile.R.layout.book_study_v1_fragment_layout;
        }
        break;
      }
      case -623368229: {
        if(tag.equals("layout/course_question_fragment_0")) {
          return  com.up366.mobile.R.layout.course_question_fragment;
        }
        break;
      }
      case -560145838: {
        if(tag.equals("layout/book_study_v6_fragment_layout_0")) {
          return  com.up366.mobile.R.layout.book_study_v6_fragment_layout;
        }
        break;
      }
      case -524330893: {
        if(tag.equals("layout/book_catalog_fragment_layout_0")) {
          return  com.up366.mobile.R.layout.book_catalog_fragment_layout;
        }
        break;
      }
      case -370514114: {
        if(tag.equals("layout/course_question_replay_activity_0")) {
          return  com.up366.mobile.R.layout.course_question_replay_activity;
        }
        break;
      }
      case -333100829: {
        if(tag.equals("layout/course_main_fragment_layout_0")) {
          return  com.up366.mobile.R.layout.course_main_fragment_layout;
        }
        break;
      }
      case -291301469: {
        if(tag.equals("layout/dialog_book_select_item_view_0")) {
          return  com.up366.mobile.R.layout.dialog_book_select_item_view;
        }
        break;
      }
      case -281022602: {
        if(tag.equals("layout/count_fragment_0")) {
          return  com.up366.mobile.R.layout.count_fragment;
        }
        break;
      }
      case -240037389: {
        if(tag.equals("layout/user_main_fragment_layout_0")) {
          return  com.up366.mobile.R.layout.user_main_fragment_layout;
        }
        break;
      }
      case -195045406: {
        if(tag.equals("layout/v1_exercise_head_pager_view_layout_0")) {
          return  com.up366.mobile.R.layout.v1_exercise_head_pager_view_layout;
        }
        break;
      }
      case -168033189: {
        if(tag.equals("layout/user_message_item_view_0")) {
          return  com.up366.mobile.R.layout.user_message_item_view;
        }
        break;
      }
      case -92793911: {
        if(tag.equals("layout/user_info_activity_layout_0")) {
          return  com.up366.mobile.R.layout.user_info_activity_layout;
        }
        break;
      }
      case -49215579: {
        if(tag.equals("layout/activity_wrongnote_0")) {
          return  com.up366.mobile.R.layout.activity_wrongnote;
        }
        break;
      }
      case 66727520: {
        if(tag.equals("layout/word_note_detail_list_0")) {
          return  com.up366.mobile.R.layout.word_note_detail_list;
        }
        break;
      }
      case 106555748: {
        if(tag.equals("layout/user_message_activity_layout_0")) {
          return  com.up366.mobile.R.layout.user_message_activity_layout;
        }
        break;
      }
      case 128562227: {
        if(tag.equals("layout/splash_activity_0")) {
          return  com.up366.mobile.R.layout.splash_activity;
        }
        break;
      }
      case 136870828: {
        if(tag.equals("layout/market_adapter_header_0")) {
          return  com.up366.mobile.R.layout.market_adapter_header;
        }
        break;
      }
      case 144828593: {
        if(tag.equals("layout/course_homework_list_item_view_0")) {
          return  com.up366.mobile.R.layout.course_homework_list_item_view;
        }
        break;
      }
      case 168532279: {
        if(tag.equals("layout/simple_select_dialog_layout_0")) {
          return  com.up366.mobile.R.layout.simple_select_dialog_layout;
        }
        break;
      }
      case 198961141: {
        if(tag.equals("layout/answer_video_view_layout_0")) {
          return  com.up366.mobile.R.layout.answer_video_view_layout;
        }
        break;
      }
      case 287802846: {
        if(tag.equals("layout/course_book_view_layout_0")) {
          return  com.up366.mobile.R.layout.course_book_view_layout;
        }
        break;
      }
      case 305618310: {
        if(tag.equals("layout/user_attention_public_activity_0")) {
          return  com.up366.mobile.R.layout.user_attention_public_activity;
        }
        break;
      }
      // Worked trace: for the tag "layout/activity_main_0", only this branch's equals succeeds, so
      // the method returns R.layout.activity_main, and passing that id to getDataBinder reaches
      // the ActivityMainBinding case. The tag "layout/activity_main_1" fails equals wherever its
      // hash leads and ends at return 0.
      case 423753077: {
        if(tag.equals("layout/activity_main_0")) {
          return  com.up366.mobile.R.layout.activity_main;
        }
        break;
      }
      case 451076303: {
        if(tag.equals("layout/book_html_chapter_content_fragment_layout_0")) {
          return  com.up366.mobile.R.layout.book_html_chapter_content_fragment_layout;
        }
        break;
      }
      case 465417378: {
        if(tag.equals("layout/user_course_manager_layout_0")) {
          return  com.up366.mobile.R.layout.user_course_manager_layout;
        }
        break;
      }
      case 530717122: {
        if(tag.equals("layout/main_bottom_view_layout_0")) {
          return  com.up366.mobile.R.layout.main_bottom_view_layout;
        }
        break;
      }
      case 591060778: {
        if(tag.equals("layout/v1_well_down_view_layout_0")) {
          return  com.up366.mobile.R.layout.v1_well_down_view_layout;
        }
        break;
      }
      case 609229541: {
        if(tag.equals("layout/word_note_rank_list_0")) {
          return  com.up366.mobile.R.layout.word_note_rank_list;
        }
        break;
      }
      case 629827316: {
        if(tag.equals("layout/register_activity_layout_0")) {
          return  com.up366.mobile.R.layout.register_activity_layout;
        }
        break;
      }
      case 685234168: {
        if(tag.equals("layout/activity_notification_setting_0")) {
          return  com.up366.mobile.R.layout.activity_notification_setting;
        }
        break;
      }
      case 704438954: {
        if(tag.equals("layout/reset_password_layout_0")) {
          return  com.up366.mobile.R.layout.reset_password_layout;
        }
        break;
      }
      case 723163937: {
        if(tag.equals("layout/user_pay_acivity_layout_0")) {
          return  com.up366.mobile.R.layout.user_pay_acivity_layout;
        }
        break;
      }
      case 778338210: {
        if(tag.equals("layout/market_main_fragment_layout_0")) {
          return  com.up366.mobile.R.layout.market_main_fragment_layout;
        }
        break;
      }
      case 850454187: {
        if(tag.equals("layout/fragment_task_layout_0")) {
          return  com.up366.mobile.R.layout.fragment_task_layout;
        }
        break;
      }
      case 908357905: {
        if(tag.equals("layout/course_activity_show_activity_0")) {
          return  com.up366.mobile.R.layout.course_activity_show_activity;
        }
        break;
      }
      case 924692078: {
        if(tag.equals("layout/user_order_item_footer_view_0")) {
          return  com.up366.mobile.R.layout.user_order_item_footer_view;
        }
        break;
      }
      case 976302973: {
        if(tag.equals("layout/title_bar_view_layout_0")) {
          return  com.up366.mobile.R.layout.title_bar_view_layout;
        }
        break;
      }
      case 1043852973: {
        if(tag.equals("layout/activity_wrongnote_detail_0")) {
          return  com.up366.mobile.R.layout.activity_wrongnote_detail;
        }
        break;
      }
      case 1090344209: {
        if(tag.equals("layout/course_homework_fragment_0")) {
          return  com.up366.mobile.R.layout.course_homework_fragment;
        }
        break;
      }
      case 1112317227: {
        if(tag.equals("layout/user_order_activity_layout_0")) {
          return  com.up366.mobile.R.layout.user_order_activity_layout;
        }
        break;
      }
      case 1128797904: {
        if(tag.equals("layout/book_study_v4_fragment_layout_0")) {
          return  com.up366.mobile.R.layout.book_study_v4_fragment_layout;
        }
        break;
      }
      case 1130804800: {
        if(tag.equals("layout/dialog_download_layout_0")) {
          return  com.up366.mobile.R.layout.dialog_download_layout;
        }
        break;
      }
      case 1132874545: {
        if(tag.equals("layout/refresh_up_view_0")) {
          return  com.up366.mobile.R.layout.refresh_up_view;
        }
        break;
      }
      case 1147666855: {
        if(tag.equals("layout/course_main_activity_0")) {
          return  com.up366.mobile.R.layout.course_main_activity;
        }
        break;
      }
      case 1183823652: {
        if(tag.equals("layout/user_message_detail_activity_layout_0")) {
          return  com.up366.mobile.R.layout.user_message_detail_activity_layout;
        }
        break;
      }
      case 1193166276: {
        if(tag.equals("layout/bottom_menu_view_layout_0")) {
          return  com.up366.mobile.R.layout.bottom_menu_view_layout;
        }
        break;
      }
      case 1290484409: {
        if(tag.equals("layout/pay_type_item_view_0")) {
          return  com.up366.mobile.R.layout.pay_type_item_view;
        }
        break;
      }
      case 1297107134: {
        if(tag.equals("layout/course_no_book_view_layout_0")) {
          return  com.up366.mobile.R.layout.course_no_book_view_layout;
        }
        break;
      }
      case 1424925708: {
        if(tag.equals("layout/book_type_selector_view_layout_stage_item_0")) {
          return  com.up366.mobile.R.layout.book_type_selector_view_layout_stage_item;
        }
        break;
      }
      case 1571978376: {
        if(tag.equals("layout/v6_exercise_view_layout_0")) {
          return  com.up366.mobile.R.layout.v6_exercise_view_layout;
        }
        break;
      }
      case 1650461847: {
        if(tag.equals("layout/book_chapter_head_layout_0")) {
          return  com.up366.mobile.R.layout.book_chapter_head_layout;
        }
        break;
      }
      case 1691795960: {
        if(tag.equals("layout/question_text_activity_content_0")) {
          return  com.up366.mobile.R.layout.question_text_activity_content;
        }
        break;
      }
      case 1705991882: {
        if(tag.equals("layout/v4_exercise_view_layout_0")) {
          return  com.up366.mobile.R.layout.v4_exercise_view_layout;
        }
        break;
      }
      case 1712042540: {
        if(tag.equals("layout/course_activity_vote_people_activity_0")) {
          return  com.up366.mobile.R.layout.course_activity_vote_people_activity;
        }
        break;
      }
      // Same pattern: only the exact tag "layout/login_activity_0" yields R.layout.login_activity
      // here, which getDataBinder maps to LoginActivityBinding. "Layout/login_activity_0" with a
      // capital L fails equals, because the comparison is case-sensitive.
      case 1714328027: {
        if(tag.equals("layout/login_activity_0")) {
          return  com.up366.mobile.R.layout.login_activity;
        }
        break;
      }
      case 1843887474: {
        if(tag.equals("layout/html_exercise_content_0")) {
          return  com.up366.mobile.R.layout.html_exercise_content;
        }
        break;
      }
      case 1907012141: {
        if(tag.equals("layout/v1_exercise_view_layout_0")) {
          return  com.up366.mobile.R.layout.v1_exercise_view_layout;
        }
        break;
      }
      case 1931440548: {
        if(tag.equals("layout/v1_exercise_chapter_play_view_layout_0")) {
          return  com.up366.mobile.R.layout.v1_exercise_chapter_play_view_layout;
        }
        break;
      }
      case 1979419709: {
        if(tag.equals("layout/market_product_activity_layout_0")) {
          return  com.up366.mobile.R.layout.market_product_activity_layout;
        }
        break;
      }
    }
    // Shared result for a tag whose hash matches no label and for one that reached a label but
    // failed equals. Callers see 0 in both cases and can tell neither apart, nor either from a
    // null tag.
    return 0;
  }
  /**
   * Turns a bindable-property id into its name by using the id as an index into the fixed table
   * below. An id outside the table gives null instead of an ArrayIndexOutOfBoundsException.
   */
  String convertBrIdToString(int id) {
    // Both bounds are checked before indexing. With two entries, id 0 gives "_all", id 1 gives
    // "model", and ids 2 or -1 give null. The upper bound is read from the array's length at each
    // call, so adding a name to the table widens the accepted range with no change here.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    // Returns the shared array element itself rather than a copy, and the indices are ordered, so
    // inserting a name before an existing one shifts every later id onto a different name.
    return InnerBrLookup.sKeys[id];
  }
  /**
   * Nested private holder for the names table, reachable only through the enclosing class. As a
   * static nested class it loads the array only when convertBrIdToString first reads it, not when
   * DataBinderMapper is loaded.
   */
  private static class InnerBrLookup {
    /**
     * Position in this array is the id: "_all" sits at index 0 and "model" at index 1. The field
     * is static and not final, so one array is shared by every DataBinderMapper instance and the
     * reference could be reassigned from inside the enclosing class.
     */
    static String[] sKeys = new String[]{
      "_all"
      ,"model"};
  }
}
