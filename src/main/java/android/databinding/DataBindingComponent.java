package android.databinding;

/**
 * The component passed to every binding. The data-binding compiler generates it with one getter
 * per class of instance binding adapters; the app's adapters (core.BindingAdapters) are all
 * static, so it has no members.
 */
public interface DataBindingComponent {
}
