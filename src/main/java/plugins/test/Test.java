/*
 * Runs container-packing experiments over the loaded problem list and prints a bordered table of
 * results for each run. run picks one mode from the flags; every mode except trainANN calls pack
 * directly, which times three greedy strategies plus a layered search per problem and returns the
 * mean best fill ratio. That return value is the fitness for a small integer genetic algorithm,
 * whose state lives in the population and fitness arrays and is advanced by
 * generateNextGeneration. It is also the score for the nested MixtureChooser, whose network turns
 * problem features into criterion weights. iterationsForLayer and retryCount are static and some
 * modes rewrite them, so later pack calls see the changed values.
 */
package plugins.test;

import com.solsavan.ann.ANN;
import com.solsavan.ann.Neuron;
import com.solsavan.ann.Perceptron;
import com.solsavan.ann.SigmoidNeuron;
import com.solsavan.data.PackingDataSource;
import com.solsavan.ec.Individual;
import com.solsavan.ec.Population;
import com.solsavan.packing.PackingAlgorithm;
import com.solsavan.settings.Settings;
import com.solsavan.util.Tools;
import com.plugin.Plugin;
import com.plugin.PluginManager;
import com.plugin.SimpleBooleanParam;
import com.plugin.SimpleIntParam;

import java.util.List;
import java.util.Locale;

public class Test implements Plugin
{
    /**
     * Mode flags are tested in run in the order trainEC, trainANN, searchForBest, repeat, ratio;
     * the first true one wins, and with none set a single pack run is done.
     */
    public boolean trainEC;
    
    public boolean trainANN;
    
    public boolean searchForBest;
    
    public boolean repeat;
    
    public boolean ratio;
    
    /**
     * Static because the static pack reads it; searchForBest and ratio overwrite it and it is not
     * restored afterwards.
     */
    public static int iterationsForLayer = 1000;

    /**
     * Number of times pack reruns the layered search per problem; the ratio mode overwrites it
     * with 1 through 10.
     */
    public static int retryCount = 5;
    
    /**
     * Upper bound on the problems used; run clamps it to the list size before cutting the list.
     */
    public int maxProblems = Integer.MAX_VALUE;

    /**
     * Defaults are concatenated into the help text when the constructor runs, so the text shows
     * the field values at that moment.
     */
    public Test()
    {
        PluginManager.registerParam(new SimpleBooleanParam(this, "trainEC", "Search for best mixture using genetic algorithm."));
        PluginManager.registerParam(new SimpleBooleanParam(this, "trainANN", "Search for ANN providing best mixture according to problem parameters."));
        PluginManager.registerParam(new SimpleBooleanParam(this, "searchForBest", "Try to find best possible packing."));
        PluginManager.registerParam(new SimpleBooleanParam(this, "repeat", "Repeat packing several times."));
        PluginManager.registerParam(new SimpleBooleanParam(this, "ratio", "Perform experiment on interation/repeat ratio."));
        PluginManager.registerParam(new SimpleIntParam(this, "iterationsForLayer", "iterations", "Perform packing given number of {0} for each layer. Default is " + iterationsForLayer + "."));
        PluginManager.registerParam(new SimpleIntParam(this, "retryCount", "count", "Retry packing given number of times. Default is " + retryCount + "."));
        PluginManager.registerParam(new SimpleIntParam(this, "maxProblems", "count", "Perform packing only for given {0} of problems. Default is " + maxProblems + "."));
    }
    
    public void setLocale(Locale locale)
    {
    }

    public void run()
    {
        // Clamping keeps the subList bounds within the list; Settings.problems is then replaced by
        // the view, so every later reader, MixtureChooser.evaluate included, sees only the first
        // maxProblems problems.
        if (maxProblems > Settings.problems.size())
            maxProblems = Settings.problems.size();

        Settings.problems = Settings.problems.subList(0, maxProblems);

        int[] criterionProbabilities;
        // Five weights, matching CHROMOSOME_SIZE, so a genome from the genetic algorithm can be
        // passed to pack in the same place as this fixed set.
        criterionProbabilities = new int[]{10, 44, 8, 82, 14};
        
        if (trainEC)
        {
            // Genes start uniformly in 0 to MAX_GENE_VALUE - 1.
            for (int i = 0; i < POPULATION_SIZE; i++)
                for (int j = 0; j < CHROMOSOME_SIZE; j++)
                    population[i][j] = Tools.random.nextInt(MAX_GENE_VALUE);


            for (int p = 0; p < GENERATION_COUNT; p++)
            {
                System.out.println();
                System.out.println("Iteration " + (p + 1) + " of " + GENERATION_COUNT);
                System.out.println();
                // bestFitness starts at 0, so if no individual scores above 0 the first one is
                // reported as best.
                int bestIndividual = 0;
                double bestFitness = 0;
                double avgFitness = 0;

                for (int i = 0; i < POPULATION_SIZE; i++)
                {
                    System.out.println("+----------------------------------------------------------------------+");
                    System.out.println("| Individual " + (i + 1) + " of " + POPULATION_SIZE);
                    
                    // Each genome is scored over every remaining problem; the score is the mean
                    // best fill ratio that pack returns.
                    fitness[i] = pack(Settings.problems, population[i], 0, maxProblems);
                    if (fitness[i] > bestFitness)
                    {
                        bestFitness = fitness[i];
                        bestIndividual = i;
                    }
                    avgFitness += fitness[i];
                }

                avgFitness /= POPULATION_SIZE;

                System.out.println("######################################################################");
                System.out.println("# Best individual fitness: " + bestFitness);
                System.out.print("# Best individual:");
                
                for (int i = 0; i < CHROMOSOME_SIZE; i++)
                    System.out.print(population[bestIndividual][i] + " ");
                
                System.out.println();
                System.out.println("######################################################################");                
                // Must run after every fitness is filled in, because selection compares each
                // fitness with this average, and after the best genome is printed, because it
                // moves and overwrites genomes.
                generateNextGeneration(avgFitness);
            }
        }
        else if (trainANN)
        {
            Population choosers = new Population(10, MixtureChooser.class);

            choosers.evolve(100,
                     2,
                     2,
                     4,
                     3);
        }
        else if (searchForBest)
        {
            // Doubles iterationsForLayer after each of 20 runs: from 1000 the last run uses 1000 *
            // 2^19 = 524,288,000 and the field ends at 1,048,576,000, still inside int range.
            for (int i = 0; i < 20; i++)
            {
                pack(Settings.problems, criterionProbabilities, 0, maxProblems);
                iterationsForLayer *= 2;
            }
        }
        else if (repeat)
        {
            // Each of the 50 runs begins with pack reseeding Tools.random to 0, so every run
            // starts from the same generator state.
            for (int i = 0; i < 50; i++)
            {
                pack(Settings.problems, criterionProbabilities, 0, maxProblems);
            }
        }
        else if (ratio)
        {
            // Keeps retries times iterations near 5000: i = 3 gives 3 retries of 5000 / 3 = 1666
            // iterations, 4998 in all, because of integer division.
            for (int i = 1; i < 11; i++)
            {
                retryCount = i;
                iterationsForLayer = 5000/i;
                pack(Settings.problems, criterionProbabilities, 0, maxProblems);
            }
        }
        else
            if (Settings.problems != null && Settings.problems.size() > 0)
                pack(Settings.problems, criterionProbabilities, 0, maxProblems);
    }
    
    /**
     * The arrays below are sized from these constants, and crossover needs CHROMOSOME_SIZE of at
     * least 3 for its cut point.
     */
    final int POPULATION_SIZE = 20;
    final int CHROMOSOME_SIZE = 5;
    final int GENERATION_COUNT = 100;
    final int MAX_GENE_VALUE = 100;
    final int MUTANTS_PER_GENERATION = 2;
    
    /**
     * Row i is the genome of individual i and fitness[i] its last score; generateNextGeneration
     * moves both together so they stay aligned.
     */
    int population[][] = new int[POPULATION_SIZE][CHROMOSOME_SIZE];
    
    double fitness[] = new double[POPULATION_SIZE];

    /**
     * Copies genes start through end inclusive; callers pass CHROMOSOME_SIZE - 1 as end to copy a
     * whole genome.
     */
    private void copyChomosomes(int sourceInduvidual, int destIndividual, int start, int end)
    {
        for (int i = start; i <= end; i++)
            population[destIndividual][i] = population[sourceInduvidual][i];                
    }

    /**
     * Survivors are packed into the front of the arrays, then the free slots are refilled first
     * with mutated clones and then with crossover offspring until all POPULATION_SIZE rows are
     * filled again.
     */
    private void generateNextGeneration(double avgFitness)
    {
        // Step 1: Remove individuals with fitness less than average            
        int survivorCount = 0;
        int i = 0;
        int size = POPULATION_SIZE;
        // Swap-remove: a losing slot gets the last live individual and i is not advanced, so the
        // moved one is tested too. With fitness 3, 1, 2 and average 2, slot 1 takes the 2 from
        // slot 2, size drops to 2, that 2 passes, and two survive.
        while (i < size)
        {
            if (fitness[i] < avgFitness)
            {
                if (i < --size)
                {
                    fitness[i] = fitness[size];
                    copyChomosomes(size, i, 0, CHROMOSOME_SIZE - 1);
                }
                // Stops when one individual is left, so steps 2 and 3 always have at least one
                // survivor to draw from.
                if (size == 1)
                    break;
            }
            else
            {
                i++;
            }
        }

        survivorCount = size;
        System.out.println("Survivor count: " + survivorCount);

        // Step 2: Generate clones
        i = 0;
        // At most MUTANTS_PER_GENERATION clones, each copying a random survivor or earlier clone
        // and replacing one random gene with a fresh random value.
        while (i < MUTANTS_PER_GENERATION && size != POPULATION_SIZE)
        {
            copyChomosomes(Tools.random.nextInt(size), size, 0, CHROMOSOME_SIZE - 1);
            population[size][Tools.random.nextInt(CHROMOSOME_SIZE)] = Tools.random.nextInt(MAX_GENE_VALUE);
            size++;
            i++;
        }    

        // Step 3: Generate offsprings
        while (size < POPULATION_SIZE)
        {
            int mother = Tools.random.nextInt(size);
            int father = Tools.random.nextInt(size);
            // The cut point falls in 1 to CHROMOSOME_SIZE - 2, here 1 to 3, so each parent gives
            // at least one gene; with 2 the child takes genes 0 to 2 from the mother and 3 to 4
            // from the father. Mother and father may be the same individual.
            int crossPoint = Tools.random.nextInt(CHROMOSOME_SIZE - 2) + 1;
            copyChomosomes(mother, size, 0, crossPoint);
            copyChomosomes(father, size, crossPoint + 1, CHROMOSOME_SIZE - 1);
            size++;
        }
    }    
    
    /**
     * Left-pads the decimal form with spaces to the given width; longer values are returned
     * unchanged, which shifts the table columns.
     */
    private static String formatFixnum(long num, int symbols)
    {
        String temp = String.valueOf(num);
        while (temp.length() < symbols)
            temp = " " + temp;
        return temp;
    }

    private static String formatFlonum(double num, int symbols)
    {
        String temp = Tools.flonumFormat.format(num);
        while (temp.length() < symbols)
            temp = " " + temp;
        return temp;
    }

    /**
     * Fixed width 7 fits the table's percentage columns.
     */
    private static String formatPercent(double num)
    {
        String temp = Tools.percentFormat.format(num);
        while (temp.length() < 7)
            temp = " " + temp;
        return temp;
    }

    /**
     * Right-pads and prints between bars without a newline; the caller ends the line.
     */
    private static void formatCell(String content, int length)
    {
        while (content.length() < length)
            content += " ";
        System.out.print("|" + content + "|");
    }     
    
    /**
     * Packs problems from through to - 1, printing one row each and then min, average and max
     * rows. to must exceed from, since count divides the averages and avgObjectCount / count is
     * integer division.
     */
    private static double pack(List             problems,                
                               int[]            criterionProbabilities,
                               int              from,
                               int              to)
    {
        // Reseeds the shared generator, so packing repeats for equal inputs, and later draws from
        // Tools.random, including the genetic operators in run, continue from this fixed state.
        Tools.random.setSeed(0);
        
        int count = to - from;

        {
            int minObjectCount = Integer.MAX_VALUE;
            int maxObjectCount = Integer.MIN_VALUE;
            long avgObjectCount = 0;
            double minFill = Double.MAX_VALUE;
            double maxFill = Double.MIN_VALUE;
            double avgFill = 0;
            double minGreedy1 = Double.MAX_VALUE;
            double maxGreedy1 = Double.MIN_VALUE;
            double avgGreedy1 = 0;
            double minGreedy2 = Double.MAX_VALUE;
            double maxGreedy2 = Double.MIN_VALUE;
            double avgGreedy2 = 0;
            double minGreedy3 = Double.MAX_VALUE;
            double maxGreedy3 = Double.MIN_VALUE;
            double avgGreedy3 = 0;
            double minBest = Double.MAX_VALUE;
            double maxBest = Double.MIN_VALUE;
            double avgBest = 0;
            long minTime = Long.MAX_VALUE;
            long maxTime = Long.MIN_VALUE;
            long avgTime = 0;

            int objectCount = 0;
            double fill;
            double value;
            long containerVolume;

            PackingAlgorithm packingAlgorithm = null;
            PackingDataSource.PackingProblem problem;

            System.out.println("+----------------------------------------------------------------------+");
            formatCell(" Retry count: " + retryCount, 70);
            System.out.println();
            formatCell(" Iterations for layer: " + iterationsForLayer, 70);
            System.out.println();
            String str = " Criterion probabilities: ";
            for (int i = 0; i < criterionProbabilities.length; i++)
                str += criterionProbabilities[i] + (i != criterionProbabilities.length - 1 ? ", " : "");
            formatCell(str, 70);
            System.out.println();

            System.out.println("+-----+-------+--------+--------------------------+--------+-----------+");
            System.out.println("|     |       |        |          Greedy          |        |           |");
            System.out.println("| No  |  Box  | Fill   "+ "+--------+--------+--------+ Best   | Time (s)  |");
            System.out.println("|     | Count |        | Volume | Ratio  | MinMax |        |           |");
            System.out.println("+-----+-------+--------+--------+--------+--------+--------+-----------+");

            for (int i = from; i < to; i++)
            {
                problem = (PackingDataSource.PackingProblem) problems.get(i);

                // Objects are returned to their original rotation before the algorithm is built,
                // since the same problem objects are packed again on every pack call.
                for (int j = 0; j < problem.getObjects().size(); j++)
                    problem.getObjects().get(j).restoreOrigRotation();                

                packingAlgorithm = new PackingAlgorithm(problem, criterionProbabilities);

                // Every ratio in the row is a volume divided by the first container's volume only.
                containerVolume = problem.getContainers().get(0).getVolume();

                formatCell(formatFixnum(i + 1, 4), 5);

                objectCount = problem.getObjects().size();
                if (objectCount < minObjectCount)
                    minObjectCount = objectCount;
                if (objectCount > maxObjectCount)
                    maxObjectCount = objectCount;
                avgObjectCount += problem.getObjects().size();
                System.out.print(formatFixnum(objectCount, 6) + " |");

                // Fill compares total object volume with container volume, so it exceeds 100% when
                // the objects hold more volume than the container.
                fill = (double) packingAlgorithm.getObjectsVolume() / (double) containerVolume;
                if (fill < minFill)
                    minFill = fill;
                if (fill > maxFill)
                    maxFill = fill;
                avgFill += fill;                
                System.out.print(formatPercent(fill) + " |");

                // Timing starts after the fill and covers the three greedy runs and every layered
                // retry, ending once the best value is read.
                long t1 = System.currentTimeMillis();

                // Three greedy runs on the same algorithm instance, one per criterion field,
                // filling the Volume, Ratio and MinMax columns in that order.
                value = (double) packingAlgorithm.packGreedy(packingAlgorithm.chooseLargestVolumeObjectCriterion) / (double) containerVolume;
                if (value < minGreedy1)
                    minGreedy1 = value;
                if (value > maxGreedy1)
                    maxGreedy1 = value;
                avgGreedy1 += value;
                System.out.print(formatPercent(value) + " |");

                value = (double) packingAlgorithm.packGreedy(packingAlgorithm.chooseMaxRatioObjectCriterion) / (double) containerVolume;
                if (value < minGreedy2)
                    minGreedy2 = value;
                if (value > maxGreedy2)
                    maxGreedy2 = value;
                avgGreedy2 += value;
                System.out.print(formatPercent(value) + " |");

                value = (double) packingAlgorithm.packGreedy(packingAlgorithm.chooseMaxMinObjectCriterion) / (double) containerVolume;
                if (value < minGreedy3)
                    minGreedy3 = value;
                if (value > maxGreedy3)
                    maxGreedy3 = value;
                avgGreedy3 += value;
                System.out.print(formatPercent(value) + " |");

                for (int retries = 0; retries < retryCount; retries++)
                {
                    // The chooser is reset before each retry; getBestValue is read only once,
                    // after all retries.
                    packingAlgorithm.layerChooserByObjDims.reset();                    
                    packingAlgorithm.packUsingLayers(packingAlgorithm.layerChooserByObjDims, iterationsForLayer);
                }                    

                value = (double) packingAlgorithm.getBestValue() / (double) containerVolume;
                if (value < minBest)
                    minBest = value;
                if (value > maxBest)
                    maxBest = value;
                avgBest += value;
                System.out.print(formatPercent(value) + " |");

                long t2 = System.currentTimeMillis();

                long time = t2 - t1;
                if (time < minTime)
                    minTime = time;
                if (time > maxTime)
                    maxTime = time;
                avgTime += time;
                System.out.println(formatFlonum(time / 1000.0, 10) + " |");
            }
            System.out.println("+-----+-------+--------+--------+--------+--------+--------+-----------+");
            System.out.println("| Min |" + formatFixnum(minObjectCount, 6) + " |" + formatPercent(minFill) + " |" + formatPercent(minGreedy1) + " |" + formatPercent(minGreedy2) + " |" + formatPercent(minGreedy3) + " |" + formatPercent(minBest) + " |" + formatFlonum(minTime / 1000.0, 10) + " |");
            System.out.println("+-----+-------+--------+--------+--------+--------+--------+-----------+");
            // The object-count average truncates: 25 objects over 2 problems shows 12, while the
            // time average is computed in floating point and shown in seconds.
            System.out.println("| Avg |" + formatFixnum(avgObjectCount / count, 6) + " |" + formatPercent(avgFill / count) + " |" + formatPercent(avgGreedy1 / count) + " |" + formatPercent(avgGreedy2 / count) + " |" + formatPercent(avgGreedy3 / count) + " |" + formatPercent(avgBest / count) + " |" + formatFlonum((double) avgTime / (double) (1000 * count), 10) + " |");
            System.out.println("+-----+-------+--------+--------+--------+--------+--------+-----------+");
            System.out.println("| Max |" + formatFixnum(maxObjectCount, 6) + " |" + formatPercent(maxFill) + " |" + formatPercent(maxGreedy1) + " |" + formatPercent(maxGreedy2) + " |" + formatPercent(maxGreedy3) + " |" + formatPercent(maxBest) + " |" + formatFlonum(maxTime / 1000.0, 10) + " |");
            System.out.println("+-----+-------+--------+--------+--------+--------+--------+-----------+");
            // This mean is the fitness used by the genetic algorithm and summed by
            // MixtureChooser.evaluate.
            return avgBest/count;
        }
    }
    
    /**
     * Individual whose genome is a small network's weights; the network maps three problem
     * features to outputs that become criterion probabilities for pack.
     */
    public static class MixtureChooser extends Individual
    {
        private final static double MUTATION_PROBABILITY = 0.1;
        
        /**
         * Filled by evaluate from the network outputs; the last values written are the ones used
         * for the test run.
         */
        int criterionProbabilities[] = new int[5];
        private ANN ann = new Perceptron(3, new int[]{3, 5}, new Class[]{SigmoidNeuron.class, SigmoidNeuron.class, SigmoidNeuron.class});
        /**
         * Mean best ratio on the second half of the problems, set by evaluate and shown by
         * toString; it is not the fitness.
         */
        private float testValue;
        
        /**
         * Walks the network along every connection, copying each weight from the matching
         * connection in original and, with probability MUTATION_PROBABILITY, adding Gaussian
         * noise. Both networks must share one shape. A neuron reached by several paths is visited
         * once per path, and each visit rewrites its weights from original, so noise does not
         * accumulate.
         */
        private void mutateNeuron(Neuron neuron, Neuron original)
        {
            for (int i = 0; i < neuron.getConnections().size(); i++)
            {
                float weight = original.getConnections().get(i).getWeight();
                if (Tools.random.nextDouble() < MUTATION_PROBABILITY)
                    weight += Tools.random.nextGaussian();
                neuron.getConnections().get(i).setWeight(weight);
                mutateNeuron(neuron.getConnections().get(i).getNeuron(), original.getConnections().get(i).getNeuron());
            }
        }
        
        /**
         * Same walk as mutateNeuron, but each weight comes from either parent with equal chance;
         * both parents and the child must share one shape.
         */
        private void crossNeurons(Neuron neuron, Neuron parent1, Neuron parent2)
        {
            for (int i = 0; i < neuron.getConnections().size(); i++)
            {
                float weight = Tools.random.nextDouble() < 0.5 ? parent1.getConnections().get(i).getWeight() : parent2.getConnections().get(i).getWeight();
                neuron.getConnections().get(i).setWeight(weight);
                crossNeurons(neuron.getConnections().get(i).getNeuron(), parent1.getConnections().get(i).getNeuron(), parent2.getConnections().get(i).getNeuron());
            }        
        }
        
        public ANN getANN()
        {
            return ann;
        }
        
        /**
         * This individual's network is the source and child's network the target; child is then
         * flagged unevaluated because its weights changed.
         */
        @Override
        public Individual mutate(Individual child)
        {
            for (int i = 0; i < ann.getInputNeurons().size(); i++)
                mutateNeuron(((MixtureChooser) child).getANN().getInputNeurons().get(i), ann.getInputNeurons().get(i));

            child.markAsUnevaluated();
            return child;
        }

        /**
         * Only parents[0] and parents[1] supply weights; this individual contributes only its
         * count of input neurons.
         */
        @Override
        public Individual cross(Individual child, Individual[] parents)
        {
            for (int i = 0; i < ann.getInputNeurons().size(); i++)
                crossNeurons(((MixtureChooser) child).getANN().getInputNeurons().get(i), ((MixtureChooser) parents[0]).getANN().getInputNeurons().get(i), ((MixtureChooser) parents[1]).getANN().getInputNeurons().get(i));

            child.markAsUnevaluated();
            return child;
        }

        /**
         * Trains on the first half of the problems and tests on the rest: with 5 problems,
         * problems 0 and 1 are packed one at a time and 2 to 4 in one call. Needs at least two
         * problems so both halves are non-empty; the returned fitness is the training mean.
         */
        @Override
        public float evaluate()
        {            
            float trainValue = 0;
            for (int j = 0; j < Settings.problems.size()/2; j++)
            {
                PackingDataSource.PackingProblem problem = (PackingDataSource.PackingProblem) Settings.problems.get(j);
                long volumeSum = 0;
                for (int i = 0; i < problem.getObjects().size(); i++)
                    volumeSum += problem.getObjects().get(i).getVolume();
                float diversity = (float) problem.getClassCount()/problem.getObjects().size();
                // Inputs are a constant 1, class count per object, and mean object volume as a
                // share of the first container's volume.
                float output[] = getANN().evaluate(new float[]{1, diversity, (float) volumeSum/problem.getObjects().size()/problem.getContainers().get(0).getVolume()});
                float sum = 0;
                for (int i = 0; i < output.length; i++)
                    sum += output[i];
                // Outputs become rounded percentages: outputs 0.3 and 0.1 with sum 0.4 give 75 and
                // 25. Rounding can make the total differ from 100.
                for (int i = 0; i < output.length; i++)
                    criterionProbabilities[i] = Math.round(100f*output[i]/sum);
                trainValue += (float) pack(Settings.problems,
                                   criterionProbabilities,
                                   j,
                                   j + 1);
            }
            // Divides by the size of the first half, the same integer used as the loop bound.
            trainValue /= Settings.problems.size()/2;

            // The test run reuses the weights computed for the last training problem, not weights
            // derived from the test problems.
            testValue = (float) pack(Settings.problems, criterionProbabilities, Settings.problems.size()/2, Settings.problems.size());

            System.out.println("~~~ Tain value: " + trainValue + ", test value: " + testValue);
            return trainValue;
        }
        
        @Override        
        public String toString()
        {
            return "testValue=" + testValue;
        }
    }
}
