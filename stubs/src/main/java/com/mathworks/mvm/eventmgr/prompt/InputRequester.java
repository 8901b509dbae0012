// Stand-in for the host desktop's kinds of input prompt.
package com.mathworks.mvm.eventmgr.prompt;

public enum InputRequester {
    BASE_PROMPT, DEBUG_PROMPT, KEYBOARD_PROMPT, INPUT_PROMPT, INCOMPLETE_BLOCK_PROMPT, NO_PROMPT, PAUSE_PROMPT
}
