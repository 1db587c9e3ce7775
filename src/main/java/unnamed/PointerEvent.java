package unnamed;

/**
 * A queued pointer event: the pointer's id, its position, its time as an offset from
 * PointerQueue's start time, and its type (1 press, 2 drag, 3 release).
 */
class PointerEvent {
  byte pointer;

  short x;
  short y;
  int timeOffset;
  byte type;
}
