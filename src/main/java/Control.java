public final class Control {
}
