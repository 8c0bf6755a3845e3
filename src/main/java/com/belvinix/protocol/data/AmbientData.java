/*
 * Serializable data type with no fields of its own beyond the version id.
 */
package com.belvinix.protocol.data;

public class AmbientData extends ProtocolData {
    public static final long serialVersionUID = -1223432611267629509L;
}
