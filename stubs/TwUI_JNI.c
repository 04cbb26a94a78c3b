// Stand-in for the driver suite's native UI library: loads, but holds nothing.
void TwUI_JNI_Unused(void) {}
