// Stand-in for the ad SDK's obfuscated lazy value (package f6): a provider whose object is made once.
package f6;

public interface v_2 extends y_2 {
}
