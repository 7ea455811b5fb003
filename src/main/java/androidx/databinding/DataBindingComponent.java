package androidx.databinding;

/**
 * The app's binding component interface, which the data-binding compiler generates: empty, as the
 * app declares no instance binding adapters.
 */
public interface DataBindingComponent {
}
