/*
 * Creates ViewModels whose class extends AndroidViewModelType by calling its public constructor
 * that takes an Application; other classes go to the base factory. The Application comes either
 * from the constructor or, when that was null, from the CreationExtras passed to the two-argument
 * create. Without either, classes needing an Application fail with an explanatory error.
 */
package unnamed;

import android.app.Application;

import java.lang.reflect.InvocationTargetException;

public final class AndroidViewModelFactory extends ViewModelFactoryBase {
    public final Application application;
    public static AndroidViewModelFactory instance;

    public AndroidViewModelFactory(Application application) {
        super(2);
        this.application = application;
    }

    @Override
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        // An application given at construction takes precedence over anything in extras.
        if (application != null) {
            return create(modelClass);
        } else {
            // The application is looked up under NetworkInfoUtils.styleType13 in the extras map;
            // extras must be an ExtrasMap or the cast throws.
            NetworkInfoUtils applicationKey = NetworkInfoUtils.styleType13;
            Object application = ((ExtrasMap) extras).values.get(applicationKey);
            if (application != null) {
                return createViewModel(modelClass, (Application) application);
            } else {
                // Only classes that need an Application fail here; any other class is still built
                // by the base factory.
                if (!AndroidViewModelType.class.isAssignableFrom(modelClass)) {
                    return super.create(modelClass);
                } else {
                    Preconditions.throwIllegalArgument("CreationExtras must have an application by `APPLICATION_KEY`");
                    return null;
                }
            }
        }
    }

    @Override
    public final ViewModel create(Class modelClass) {
        if (application != null) {
            return createViewModel(modelClass, application);
        } else {
            ThrowUtils.throwUnsupported("AndroidViewModelFactory constructed with empty constructor works only " +
                    "with create(modelClass: Class<T>, extras: CreationExtras).");
            return null;
        }
    }

    public final ViewModel createViewModel(Class modelClass, Application application) {
        if (AndroidViewModelType.class.isAssignableFrom(modelClass)) {
            ViewModel viewModel;
            try {
                // Needs a public constructor taking exactly one Application. Each of the four
                // reflective failures is reported through throwCreationFailure with the class and
                // the cause.
                viewModel = (ViewModel) modelClass.getConstructor(Application.class).newInstance(application);
            } catch (NoSuchMethodException e) {
                Preconditions.throwCreationFailure("Cannot create an instance of ", modelClass, e);
                return null;
            } catch (IllegalAccessException e) {
                Preconditions.throwCreationFailure("Cannot create an instance of ", modelClass, e);
                return null;
            } catch (InstantiationException e) {
                Preconditions.throwCreationFailure("Cannot create an instance of ", modelClass, e);
                return null;
            } catch (InvocationTargetException e) {
                Preconditions.throwCreationFailure("Cannot create an instance of ", modelClass, e);
                return null;
            }
            return viewModel;
        }
        return super.create(modelClass);
    }
}
