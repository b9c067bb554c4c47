package claymore.com.claymoreetclaim.custom;

/**
 * Wraps a stored list or map so Gson writes it as one JSON object.
 */
public class ObjectWrapper<T> {
    /**
     * Gson writes this field as the single member "object"; renaming it breaks reading data stored
     * earlier.
     */
    private T object;

    public ObjectWrapper(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }
}
