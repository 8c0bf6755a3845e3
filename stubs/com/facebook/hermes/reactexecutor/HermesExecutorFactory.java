// Stand-in for React Native (its engine needs native code and a JS bundle that cannot run here): the
// Hermes engine's executor factory; nothing is executed here.
package com.facebook.hermes.reactexecutor;

import com.facebook.react.bridge.JavaScriptExecutorFactory;

public class HermesExecutorFactory implements JavaScriptExecutorFactory {
    @Override
    public String toString() {
        return "JSIExecutor+HermesRuntime";
    }
}
