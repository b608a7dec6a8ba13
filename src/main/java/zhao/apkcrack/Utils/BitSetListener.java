/*
 * Single-method callback interface that delivers a BitSet to its implementer.
 */
package zhao.apkcrack.Utils;

import java.util.BitSet;

public interface BitSetListener {
	public void onBitSetReady(BitSet bs);
}
