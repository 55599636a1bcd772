/*
 * Builds a Typeface by calling Typeface.createFromFamiliesWithDefault through reflection with a
 * single font family. getFactoryMethod finds that method for an array of the given family class
 * and makes it accessible, and createTypeface invokes it through the inherited fields.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveTypefaceCreator extends TypefaceCreator {
    @Override
    public final Typeface createTypeface(Object parcel) {
        try {
            // The method takes an array, so the one family is wrapped in a length-1 array of
            // fontFamilyClass; reflection failures return null.
            Object instance = Array.newInstance(fontFamilyClass, 1);
            Array.set(instance, 0, parcel);
            return (Typeface) createFromFamiliesWithDefault.invoke(null, instance, "sans-serif", -1, -1);
        } catch (IllegalAccessException | InvocationTargetException ex) {
            ErrorFormatter.handleException(ex);
            return null;
        }
    }

    @Override
    public final Method getFactoryMethod(Class parcelableClass) throws NoSuchMethodException {
        Method declaredMethod = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", Array.newInstance(parcelableClass, 1).getClass(), String.class, Integer.TYPE, Integer.TYPE);
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }
}
