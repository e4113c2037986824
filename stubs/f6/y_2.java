// Stand-in for the ad SDK's obfuscated provider interface (package f6): supplies one object on request.
package f6;

public interface y_2 {
    Object zza_4();
}
