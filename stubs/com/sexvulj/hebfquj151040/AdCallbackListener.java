// Stand-in for the ad SDK's callback type.
package com.sexvulj.hebfquj151040;

public interface AdCallbackListener {
	enum AdType { smartwall }
}
