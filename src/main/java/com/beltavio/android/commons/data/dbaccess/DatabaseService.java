/*
 * Supplies the shared DatabaseServiceBase, created on the first getInstance call and returned
 * unchanged after that.
 */
package com.beltavio.android.commons.data.dbaccess;

public class DatabaseService extends DatabaseServiceBase {

	public static DatabaseService sInstance;

	public static DatabaseServiceBase getInstance() {

		if (sInstance == null) {
			sInstance = new DatabaseService();
		}

		return sInstance;
	}

}
