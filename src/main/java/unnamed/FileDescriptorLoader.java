/*
 * Opens a content Uri for reading through a ContentResolver and returns a file descriptor for a
 * DataLoader. Type 0 yields the AssetFileDescriptor itself; any other type yields the
 * ParcelFileDescriptor inside it. getDataClass, openData and closeData switch on the same type, so
 * they must agree on this mapping.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileDescriptorLoader extends DataLoader {
	public final int type;
	
	public FileDescriptorLoader(ContentResolver contentResolver, Uri uri, int type) {
		super(1, uri, contentResolver);
		this.type = type;
	}
	
	@Override
	public Class<?> getDataClass() {
		// Any type other than 0 falls into the ParcelFileDescriptor branch.
		switch(this.type) {
			case 0:
				return AssetFileDescriptor.class;
			case 1:
			default:
				return ParcelFileDescriptor.class;
		}
	}
	
	@Override
	public void closeData(Object data) throws IOException {
		switch(this.type) {
			case 0:
				((AssetFileDescriptor) data).close();
				break;
			case 1:
			default:
				((ParcelFileDescriptor) data).close();
				break;
		}
	}
	
	@Override
	public Object openData(ContentResolver contentResolver, Uri uri) throws FileNotFoundException {
		switch(this.type) {
			case 0: {
				AssetFileDescriptor assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
				if(assetFileDescriptor != null) {
					return assetFileDescriptor;
				} else {
					// A null descriptor is reported through FileErrors with the uri; null is
					// returned only if that call comes back.
					FileErrors.throwFileNotFound(uri, "FileDescriptor is null for: ");
					return null;
				}
			}
			case 1:
			default: {
				AssetFileDescriptor assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
				if(assetFileDescriptor != null) {
					// Opens the Uri the same way as type 0 but returns only the inner
					// ParcelFileDescriptor.
					return assetFileDescriptor.getParcelFileDescriptor();
				} else {
					FileErrors.throwFileNotFound(uri, "FileDescriptor is null for: ");
					return null;
				}
			}
		}
	}
}
