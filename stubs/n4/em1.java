// Stand-in for the ad SDK's obfuscated remote call (package n4): calls a method on a delegate in another process.
package n4;

import android.os.RemoteException;

public interface em1 {
    void d(Object delegate) throws RemoteException;
}
