/*
 * Groups the table-specific database services behind one object. The constructor fetches the
 * BriteDatabase from SqlBriteDatabase and then builds each service once. Callers reach the
 * services through the public fields or getters. The Uri helpers build a content URI by appending
 * the table name that EtilMapper gives for a model or model class to BeltavioContent.CONTENT_URI.
 */
package com.beltavio.android.commons.data.dbaccess;

import android.net.Uri;

import com.squareup.sqlbrite2.BriteDatabase;
import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.etil.EtilMapper;

public abstract class DatabaseServiceBase {

    public BriteDatabase database;
    public GeneralDbService general;
    public ImageDbService image;
    public UserDbService user;
    public ObjectDbService object;
    public PetDbService pet;
    public ApplicationDataService applicationData;
    public WeightDbService weightDbService;
    public GeotraceService geotraceDbService;
    public UploadDbService uploadDbService;
    public PetDbServiceKt petKt;
    public SyncDbService syncDbService;
    public final FenceDbService fenceService;

    /**
     *  Protected constructor
     */
    protected DatabaseServiceBase() {
        // This must run before the services below that take database as an argument, or they would
        // receive null.
        database = SqlBriteDatabase.getInstance().getDatabase();
        general = new GeneralDbService();
        image = new ImageDbService();
        user = new UserDbService(database);
        object = new ObjectDbService();
        pet = new PetDbService();
        applicationData = new ApplicationDataService();
        weightDbService = new WeightDbService();
        geotraceDbService = new GeotraceService();
        uploadDbService = new UploadDbService(database);
        petKt = new PetDbServiceKt(database);
        syncDbService = new SyncDbService(database);
        fenceService = new FenceDbService(database);
    }

    /**
     * Getter for object property
     */
    public ObjectDbService getObject() {
        return object;
    }

    /**
     * Getter for pet property
     */
    public PetDbService getPet() {
        return pet;
    }

    /**
     * Returns a new FieldQuery on each call, so the table, field and condition set on one query
     * never carry over to the next.
     */
    public FieldQuery field() {
        return new FieldQuery();
    }

    public <T> Uri getUriFromModel(T model) {
        // For example, a model whose table name is pet gives CONTENT_URI followed by /pet.
        return Uri.parse(BeltavioContent.CONTENT_URI + "/" + EtilMapper.getTableNameFromModel(model));
    }

    public <T> Uri getUriFromModelClass(Class<T> objClass) {
        return Uri.parse(BeltavioContent.CONTENT_URI + "/" + EtilMapper.getTableNameFromModelClass(objClass));
    }
}
