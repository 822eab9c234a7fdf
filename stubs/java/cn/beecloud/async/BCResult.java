// Stand-in for the BeeCloud payment SDK: a request's result.
package cn.beecloud.async;

public interface BCResult {
}
