/*
 * Throwable that carries a Type category and the bare message, while its own message is prefixed
 * with the type, e.g. "SYNC_ERROR: timeout".
 */
package com.beltavio.android.commons.network.graph.errors;

public class SyncException extends Throwable {

    public enum Type {
        DATABASE_ERROR,
        NETWORK_ERROR,
        SYNC_ERROR
    }

    public final Type mType;
    public final String mMessage;

    public SyncException(Type type, String message) {
        super(type.toString() + ": " + message);
        this.mType = type;
        this.mMessage = message;
    }

}
