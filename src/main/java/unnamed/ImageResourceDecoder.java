/*
 * Decodes images through ImageDecoderAdapter from one of two source types chosen by kind. Kind 0
 * expects a ByteBuffer; any other kind expects an InputStream, which is first read whole into a
 * ByteBuffer. Both paths go through ImageDecoder.createSource.
 */
package unnamed;

import android.graphics.ImageDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ImageResourceDecoder implements StreamDecoder {
    public final int kind;
    public final ImageDecoderAdapter adapter;

    public ImageResourceDecoder(int n) {
        this.kind = n;
        // Every kind gets its own new adapter of the same type; kind changes only how sources are
        // read.
        switch (kind) {
            case 0: 
            default:
            case 1:
                adapter = new ImageDecoderAdapter();
                
                return;
                
        }
    }

    @Override
    public final boolean canDecode(Object source, Options options) {
        boolean result;
        switch (kind) {
            case 0: {
                ByteBuffer buffer = (ByteBuffer) source;
                result = true;
                break;
            }
            default: {
                InputStream stream = (InputStream) source;
                result = true;
            }
        }
        return result;
    }
    
    
    
    @Override
    public final DecodedResource decode(Object source, int width, int height, Options options) throws IOException {
        DecodedResource decoded;
        
        switch (kind) {
            default: {
                decoded = adapter.decodeSource(ImageDecoder.createSource(StreamUtils.toByteBuffer((InputStream) source)), width, height, options);
                break;
            }
            case 0: {
                decoded = adapter.decodeSource(ImageDecoder.createSource((ByteBuffer) source), width, height, options);
            }
        }
        
        return decoded;
    }
}
