package com.mathworks.messageservice.json;

import com.mathworks.messageservice.json.converters.JSONTypeConverter;

/**
 * A message service whose JSON conversion takes converters for particular classes.
 */
public interface JSONCustomConverters {

    /**
     * Objects of the class are written through the converter, tagged with the type name property;
     * JSON tagged with that name is read back through it.
     */
    void registerConverter(Class clazz, String property, JSONTypeConverter converter);

    /** Registers a Gson type adapter (serializer, deserializer, instance creator) for the class. */
    void registerConverter(Class<?> clazz, Object converter);
}
