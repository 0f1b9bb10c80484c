package unnamed;

/** One step that works on a block; the bitsliced steps keep their words in a {@link CipherState}. */
interface BlockTransform {

    /**
     * Takes its input from source and writes its result into destination, returning nothing.
     */
    void transform(byte[] source, byte[] destination);
}
