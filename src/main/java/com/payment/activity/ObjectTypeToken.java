/*
 * Subclasses Gson's TypeToken so that getType returns the type Object.
 */
package com.payment.activity;

import com.google.gson.reflect.TypeToken;

class ObjectTypeToken extends TypeToken<Object> {

}
