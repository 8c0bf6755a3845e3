package com.belvinix.protocol.data;

import java.io.Serializable;

public abstract class ProtocolData implements Serializable{
	
	/**
	 * Each subclass declares its own value. Changing one stops earlier stored objects of that
	 * class from deserializing.
	 */
	public static final long serialVersionUID = -1439071511905751425L;

	// nothing to do, used only to mark that an object of this type can be stored

}
