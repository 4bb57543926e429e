package okhttp3;

public interface Interceptor
{
    public static interface Chain
    {
		public Response proceed(Request request);
        public Request request();
        public Call call();
    }

    /**
     * Receives a Chain and returns the Response produced for it.
     */
    public abstract Response intercept(Chain chain);
}
