package com.google.gson;

import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image.StreamBufferedImage;
import com.mathworks.messageservice.json.converters.JSONTypeConverter;
import com.mathworks.messageservice.utils.ImageSerializationUtils;

import java.util.Map;

/**
 * Converter to convert StreamBufferedImage classes to and from JSON without recursively
 * parsing the buffered image
 */
public class ImageStreamBufferedImageConverter implements JSONTypeConverter<StreamBufferedImage> {
    
    @Override
    public StreamBufferedImage deserialize(Map map) {
        
        // Throws NullPointerException when the map has no "__value__" entry; the value is expected
        // to be the data URL string written by serialize.
        String imageData = map.get("__value__").toString();

        return new StreamBufferedImage(ImageSerializationUtils.getImageFromDataUrl(imageData));
    }

    @Override
    public JsonElement serialize(final StreamBufferedImage src, JsonSerializationContext context) {
        
        // The data URL is written without escaping, so the output is valid JSON only if it holds
        // no quote or backslash characters.
        return new JsonPrimitive(
                new OptimizedImageElementNumber(ImageSerializationUtils.getDataUrlFromImage(src.getImage())));
    }
    
    /**
     * Specialized Number extension to optimize passing image data over the GSON conversion layer. By pretending
     * to be a number type, GSON writes the already quoted data as is instead of treating it as a String
     */
    private final static class OptimizedImageElementNumber extends Number {
        
        private final String data;
        
        public OptimizedImageElementNumber(final String imageDataAsNumber) {
            // These quotes are what turn the raw number output into a JSON string literal.
            this.data = "\"" + imageDataAsNumber + "\"";
        }

        @Override
		public int intValue() {
            // Only toString is meant to be read; the numeric accessors throw.
            throw new UnsupportedOperationException("Not Implemented");
        }
        
        @Override
		public long longValue() {
            throw new UnsupportedOperationException("Not Implemented");
        }
        
        @Override
		public float floatValue() {
            throw new UnsupportedOperationException("Not Implemented");
        }
        
        @Override
		public double doubleValue() {
            throw new UnsupportedOperationException("Not Implemented");
        }

        @Override
		public String toString() {
            return data;
        }
        
    }
}
