package app.core.data;

/** The model type of the view models (BaseViewModel's M); the data itself comes from ApiService. */
public class Repository {
}
