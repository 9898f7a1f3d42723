cc.log("native_debug");
