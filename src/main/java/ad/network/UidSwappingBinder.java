/*
 * Forwards every transaction to a wrapped Binder. During the call it swaps the caller's identity
 * for one built from this process's uid and pid, so the wrapped binder sees this process as the
 * caller. The saved identity is restored in finally, even when the call throws. The descriptor and
 * interface methods pass straight through to the target.
 */
package ad.network;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

public class UidSwappingBinder extends Binder {

    private Binder target;

    public UidSwappingBinder(Binder binder) {
        target = binder;
    }

    @Override
    public final void attachInterface(IInterface owner, String descriptor) {
        target.attachInterface(owner, descriptor);
    }

    @Override
    public final String getInterfaceDescriptor() {
        return target.getInterfaceDescriptor();
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 清除並保存調用方（客戶端）的識別碼
        final long origId = clearCallingIdentity();
        try {
        	// 以本進程的uid/pid生成識別碼
        	final long newId = makeIdentity();
        	// 從新定義識別碼
        	restoreCallingIdentity(newId);
			// The target is a local Binder, so transact runs its onTransact on this same thread,
			// while the swapped identity is still in place.
			return target.transact(code, data, reply, flags);
		} finally {
			// 恢復進程識別碼
			restoreCallingIdentity(origId);
		}
    }

    protected long makeIdentity() {
    	// The uid goes in the high 32 bits and the pid in the low 32. For example, uid 10050 and
    	// pid 1234 give (10050 << 32) | 1234.
    	return (long)getUid() << 32 | getPid(); // 使用Uid、Pid合併為一個長整型
	}
    /**
     * getUid and getPid are protected, so a subclass can supply other ids to makeIdentity.
     */
    protected int getUid() {
        return Process.myUid();
    }

    protected int getPid() {
        return Process.myPid();
    }
    
    @Override
    public final IInterface queryLocalInterface(String descriptor) {
        return target.queryLocalInterface(descriptor);
    }
}
