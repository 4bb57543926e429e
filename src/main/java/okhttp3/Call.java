package okhttp3;

/**
 * Implementations are also Cloneable. execute() returns a Response.
 */
public interface Call extends Cloneable
{

    public abstract void cancel();

    public abstract Response execute();

}
