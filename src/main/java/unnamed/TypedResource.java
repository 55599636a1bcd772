/*
 * Wraps a byte array, a File or a Bitmap as a DecodedResource. The constructor fixes type as 0, 1
 * or 2, and get, getResourceClass and getSize all switch on that type; any value other than 0 or 1
 * is treated as a bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;

public final class TypedResource implements DecodedResource {
   public final int type;
   public final Object data;

   @Override
   public Class getResourceClass() {
      int type = this.type;
      Class tmpTernary;
      switch(type) {
      case 0:
         tmpTernary = byte[].class;
         break;
      case 1:
         // For files the class comes from the instance, so a File subclass reports its own class.
         tmpTernary = ((File)this.data).getClass();
         break;
      default:
         tmpTernary = Bitmap.class;
      }

      return tmpTernary;
   }

   @Override
   public int getSize() {
      switch(this.type) {
      case 0:
         return ((byte[])this.data).length;
      case 1:
         // A file counts as size 1 whatever its length. Byte arrays count their length, and
         // bitmaps use HandlerHolder.getBitmapByteSize.
         return 1;
      default:
         return HandlerHolder.getBitmapByteSize((Bitmap)this.data);
      }
   }

   @Override
   public void recycle() {
      int type = this.type;
   }

   @Override
   public Object get() {
      Object result;
      switch(this.type) {
      case 0:
         result = (byte[])this.data;
         break;
      case 1:
         result = (File)this.data;
         break;
      default:
         result = (Bitmap)this.data;
      }

      return result;
   }

   public TypedResource(byte[] data) {
      this.type = 0;
      HeadUnitUtils2.checkNotNullMessage(data, "Argument must not be null");
      this.data = data;
   }

   public TypedResource(File data) {
      this.type = 1;
      HeadUnitUtils2.checkNotNullMessage(data, "Argument must not be null");
      this.data = data;
   }

   /**
    * Unlike the other two constructors, this one stores the bitmap without a null check.
    */
   public TypedResource(Bitmap data) {
      this.type = 2;
      this.data = data;
   }
}
