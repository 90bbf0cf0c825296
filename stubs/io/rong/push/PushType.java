// Stands in for RongCloud push (io.rong.push), PushType: which push channel a notification came by.
package io.rong.push;

public enum PushType {
    RONG
}
