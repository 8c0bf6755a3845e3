/*
 * RxJava function that ignores its input and always returns the DeletedObject given at
 * construction, replacing whatever value flows through.
 */
package obfuscated;

import com.beltavio.android.commons.data.models.common.DeletedObject;

import io.reactivex.functions.Function;

public final class DeletedObjectReturner implements Function<Object, DeletedObject> {
    private final DeletedObject deletedObject;

    public DeletedObjectReturner(DeletedObject deletedObject) {
        this.deletedObject = deletedObject;
    }

    public final DeletedObject apply(Object obj) {
        return this.deletedObject;
    }
}
