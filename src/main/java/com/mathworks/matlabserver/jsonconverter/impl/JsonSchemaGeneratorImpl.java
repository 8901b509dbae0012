package com.mathworks.matlabserver.jsonconverter.impl;

import com.mathworks.matlabserver.internalservices.annotations.ExcludeField;
import com.mathworks.matlabserver.jsonconverter.ClassLookupService;
import com.mathworks.matlabserver.jsonconverter.JsonConverterService;
import com.mathworks.matlabserver.jsonconverter.JsonSchemaGenerator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes every exposed message as a JSON schema object type, keyed by its type id, with the
 * JSON type of each field it sends.
 */
public class JsonSchemaGeneratorImpl implements JsonSchemaGenerator {

    private final ClassLookupService classLookupService;
    private final JsonConverterService converterService;

    public JsonSchemaGeneratorImpl(ClassLookupService classLookupService, JsonConverterService converterService) {
        this.classLookupService = classLookupService;
        this.converterService = converterService;
    }

    @Override
    public String createJSONSchema() {
        Map<String, Object> schema = new LinkedHashMap<String, Object>();
        for (Class messageClass : classLookupService.getClasses()) {
            Map<String, Object> properties = new LinkedHashMap<String, Object>();
            for (Class c = messageClass; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                            && !field.isAnnotationPresent(ExcludeField.class)) {
                        properties.put(field.getName(), type(jsonType(field.getType())));
                    }
                }
            }
            Map<String, Object> messageSchema = type("object");
            messageSchema.put("properties", properties);
            schema.put(classLookupService.getIdFromClass(messageClass), messageSchema);
        }
        return converterService.convertToJson(schema);
    }

    private static Map<String, Object> type(String jsonType) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("type", jsonType);
        return map;
    }

    private static String jsonType(Class c) {
        if (c == String.class || c == char.class || c == Character.class || c.isEnum()) {
            return "string";
        } else if (c == boolean.class || c == Boolean.class) {
            return "boolean";
        } else if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            return "number";
        } else if (c.isArray() || Collection.class.isAssignableFrom(c)) {
            return "array";
        }
        return "object";
    }
}
