// Stand-in for Spore's VariantKeeper (stubs/): only the member LanviTec calls.
package com.Harbinger.Spore.Sentities;

public interface VariantKeeper {
    void setVariant(int variant);
}
