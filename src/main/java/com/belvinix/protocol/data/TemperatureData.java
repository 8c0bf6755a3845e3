package com.belvinix.protocol.data;

/**
 * Has no fields of its own and only marks the type so it can be stored.
 */
public class TemperatureData extends ProtocolData {
    public static final long serialVersionUID = -4845866486304176523L;
}
