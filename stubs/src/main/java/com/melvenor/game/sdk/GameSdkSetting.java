// Stand-in for the SDK host (not in this repository): its settings, handed through to the channels unread.
package com.melvenor.game.sdk;

public class GameSdkSetting {
}
