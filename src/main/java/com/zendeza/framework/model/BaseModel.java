/*
 * Base for serializable models that subclasses convert to and from JSON objects.
 */
package com.zendeza.framework.model;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    protected abstract JSONObject Object2JSONObject(Object obj);

    protected abstract Object JSON2Object(JSONObject json);
}
