package android.databinding;

/**
 * What the data-binding compiler generates for the app: the instances a binding needs for
 * non-static binding adapters. All of the app's binding adapters are static, so it asks for none.
 */
public interface DataBindingComponent {
}
