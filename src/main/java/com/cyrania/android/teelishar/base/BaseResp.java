package com.cyrania.android.teelishar.base;

/**
 * Base of the new-API entities. It has no fields: the subclasses are also sent as request bodies,
 * so anything declared here would go into every request JSON.
 */
public class BaseResp {
}
