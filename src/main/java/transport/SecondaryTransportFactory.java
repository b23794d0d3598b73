package transport;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

/**
 * Dagger-style factory whose get delegates to provideDependency. That method returns
 * TransportModule.secondaryTransport() and throws a NullPointerException with the given message if
 * the result is null. create returns one shared factory, held by a nested holder class that is
 * initialized on first use.
 */
public final class SecondaryTransportFactory implements Factory {

    @Override
    public EventTransport get(){
        return provideDependency();
    }

    public static EventTransport provideDependency(){
        return Preconditions.checkNotNull(
                TransportModule.secondaryTransport(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SecondaryTransportFactory create(){
        return SingletonHolder.instance;
    }

    private static abstract class SingletonHolder{
        private static final SecondaryTransportFactory instance = new SecondaryTransportFactory();
    }
}
