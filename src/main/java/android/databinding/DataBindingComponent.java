package android.databinding;

/**
 * The component that data binding hands to every binding. No binding adapter of this app needs an
 * instance, so it declares no getters.
 */
public interface DataBindingComponent {
}
