/*
 * Loads the rows of an ORMLite DAO on a background thread through the support-library
 * AsyncTaskLoader. It runs the given prepared query, or reads every row when the query is null.
 * The last result is cached so a restarted loader hands it back without querying again. Every
 * result that is replaced, cancelled or reset passes through releaseData.
 */
package com.norriro.saas.dao.database.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class DaoQueryLoader<T, ID> extends AsyncTaskLoader<List<T>> {

    private Dao<T, ID> dao = null;
    private PreparedQuery<T> query = null;

    /**
     * The list last handed to setResult; onStartLoading redelivers it, and onReset clears it.
     */
    private List<T> cachedData = null;

    public DaoQueryLoader(Context context, Dao<T, ID> dao, PreparedQuery<T> query) {
        super(context);
        this.dao = dao;
        this.query = query;
    }

    /**
     * Returns an empty list rather than null when the query throws SQLException.
     */
    public List<T> queryData() {
        List<T> resultList = null;
        try {
            if (query != null) {
                resultList = dao.query(query);
            } else {
                resultList = dao.queryForAll();
            }
        } catch (SQLException e) {
            resultList = Collections.<T> emptyList();
        }
        return resultList;
    }

    /**
     * The old list is captured before cachedData is replaced, so the new list is delivered before
     * the previous one is released. Delivery happens only while started; a stopped loader just
     * caches the data.
     */
    public void setResult(List<T> data) {
        if (isReset() && data != null) {
            releaseData(data);
        }

        List<T> oldData = cachedData;
        cachedData = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        if (oldData != null && !oldData.isEmpty()) {
            releaseData(oldData);
        }
    }

    /**
     * A cached list is redelivered at once with no query; only an empty cache triggers forceLoad,
     * which leads to loadInBackground.
     */
    @Override
    protected void onStartLoading() {
        if (cachedData != null) {
            setResult(cachedData);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void deliverResult(List<T> data) {
        setResult(data);
    }

    @Override
    public List<T> loadInBackground() {
        return queryData();
    }

    /**
     * Lets the base loader finish its cancel handling, then releases the result that will never be
     * delivered.
     */
    public void cancelDelivery(List<T> data) {
        super.onCanceled(data);
        releaseData(data);
    }

    /**
     * Stops any pending load, then releases and clears the cache, so the next start runs the query
     * again.
     */
    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cachedData != null) {
            releaseData(cachedData);
            cachedData = null;
        }
    }

    @Override
    public void onCanceled(List<T> data) {
        cancelDelivery(data);
    }

    /**
     * No-op hook; subclasses override it to free any resources held by a list.
     */
    protected void releaseData(List<T> data) {

    }

}
