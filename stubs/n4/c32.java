// Stand-in for the ad SDK's obfuscated executor type (package n4).
package n4;

import java.util.concurrent.Executor;

public interface c32 extends Executor {
}
