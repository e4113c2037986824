package app.stream;

/**
 * What hands a TimeoutSource its response stream, such as a cache interceptor.
 */
public interface StreamOwner {

}
