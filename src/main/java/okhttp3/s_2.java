package okhttp3;

public interface s_2
{
    public static interface a_2
    {
		public x_2 a(v_2 request);
        public v_2 b();
        public e_2 call();
    }

    /**
     * Receives an a_2 and returns the x_2 produced for it.
     */
    public abstract x_2 a(a_2 chain);
}
