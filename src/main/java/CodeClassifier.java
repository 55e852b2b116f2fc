public final class CodeClassifier {
}
