package co.dorvora.domain.entities;

/**
 * Reply type of DorvoRaAPI; its body is not read.
 */
public class CardNumber {
}
