package okhttp3;

/**
 * Implementations are also Cloneable. execute() returns an x_2.
 */
public interface e_2 extends Cloneable
{

    public abstract void cancel();

    public abstract x_2 execute();

}
