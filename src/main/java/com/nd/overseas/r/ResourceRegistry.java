package com.nd.overseas.r;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills the static int fields of one of Res's nested classes with the ids of the app's resources
 * of the same type and name. A resource the app does not hold leaves its field at 0.
 */
final class ResourceRegistry {

    private final Context context;

    ResourceRegistry(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    ResourceRegistry register(Class<?> type) {
        String typeName = type.getSimpleName();
        String packageName = context.getPackageName();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.getType() != int.class) {
                continue;
            }
            try {
                field.setInt(null, context.getResources().getIdentifier(field.getName(), typeName, packageName));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}
