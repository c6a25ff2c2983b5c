/* Stand-in for the native speed library: blank, so System.loadLibrary("toolkit_speed") succeeds. */
void toolkit_speed_stub(void) {}
