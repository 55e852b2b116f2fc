public final class Widgets {
}
