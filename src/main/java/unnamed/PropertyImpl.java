/*
 * A property reference that computes its reflected form once and caches it, and defines toString,
 * equality and hashing from owner, name, signature and receiver, deferring to the reflected form
 * where one exists.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public abstract class PropertyImpl  extends CallableBase  implements PropertyMarker {


    public PropertyImpl(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, (flags & 1) == 1);
        reflectionDisabled = false;
    }

    /**
     * As the constructor sets reflectionDisabled to false, this stores the result of
     * computeReflected on the first call and returns that cached value afterwards.
     */
    public final PropertyReflection reflect() {
        if (reflectionDisabled) {
            return this;
        }
        PropertyReflection reflected = this.reflected;
        if (reflected == null) {
            reflected = computeReflected();
            this.reflected = reflected;
        }
        return reflected;
    }

    @Override
    public final String toString()  {
        PropertyReflection reflected = this.reflect();
        if (reflected != this) {
            return reflected.toString();
        }
        // Reached only when reflect returns this object itself.
        return KeyLogUtils.appendTwo(new StringBuilder("property "), name, " (Kotlin reflection is not available)");
    }

    @Override
    public final int hashCode()  {
        // The receiver is left out of the hash, so equal instances, which also match on receiver,
        // still hash alike.
        int ownerAndName = KeyLogUtils.hash3(getOwner().hashCode() * 31, 31, name);
        return signature.hashCode() + ownerAndName;
    }


    @Override
    public final boolean equals(Object other)  {
        if (other == this) {
            return true;
        } else if (other instanceof PropertyImpl) {
            CallableBase that = (PropertyImpl) other;
            return getOwner().equals(that.getOwner()) && name.equals(that.name) && signature.equals(that.signature) && Intrinsics.areEqual(receiver, that.receiver);
        } else {
            // Other property markers are compared against this object's reflected form.
            if (other instanceof PropertyMarker) {
                return other.equals(reflect());
            }

            return false;
        }
    }

    public final boolean reflectionDisabled;


}
