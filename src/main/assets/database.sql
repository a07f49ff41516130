-- Tables and sample content for EconSchiller_Ver2.0. Run once, one statement per execSQL.
-- Quiz, UserResults, QuizRef and keytermseq are created by QuizDal and KeyTermDal.
CREATE TABLE Chapters (chapterId INTEGER PRIMARY KEY, chapterNo INTEGER, description TEXT);
INSERT INTO Chapters VALUES
(1,1,'Introduction to Macroeconomics'),
(2,2,'Measuring GDP'),
(3,3,'Unemployment and Inflation'),
(4,4,'Economic Growth'),
(22,1,'Introduction to Microeconomics'),
(23,2,'Supply and Demand'),
(24,3,'Elasticity'),
(25,4,'Consumer Choice');
CREATE TABLE ChapterRef (chapterId INTEGER, chapterTypeId INTEGER);
INSERT INTO ChapterRef VALUES (1,1),(2,1),(3,1),(4,1),(22,2),(23,2),(24,2),(25,2);
-- KeyTerm: isUserFlagged and isUserAdded must stay the 7th and 8th columns.
CREATE TABLE KeyTerm (keyTermId INTEGER PRIMARY KEY, keyTerm TEXT, definition TEXT, userCorrect INTEGER DEFAULT 0, userIncorrect INTEGER DEFAULT 0, userSkipped INTEGER DEFAULT 0, isUserFlagged INTEGER DEFAULT 0, isUserAdded INTEGER DEFAULT 0);
INSERT INTO KeyTerm (keyTermId,keyTerm,definition) VALUES
(1,'Macroeconomics','The study of the economy as a whole, including total output, prices and jobs.'),
(2,'Scarcity','The condition in which wants are greater than the resources available to meet them.'),
(3,'Opportunity cost','The value of the best alternative given up when a choice is made.'),
(4,'Business cycle','The repeated rise and fall of total output over time.'),
(5,'Gross domestic product','The market value of all final goods and services produced in a country in a year.'),
(6,'Nominal GDP','GDP measured in the prices of the current year.'),
(7,'Real GDP','GDP measured in the constant prices of a base year.'),
(8,'GDP deflator','A price index equal to nominal GDP divided by real GDP, times 100.'),
(9,'Unemployment rate','The share of the labor force that has no job and is looking for one.'),
(10,'Labor force','People who have a job plus people who are actively looking for one.'),
(11,'Inflation','A sustained rise in the general level of prices.'),
(12,'Consumer price index','A measure of the cost of a fixed basket of goods bought by a typical household.'),
(13,'Microeconomics','The study of the choices made by households and firms and how they interact in markets.'),
(14,'Incentive','A reward or a penalty that motivates a choice.'),
(15,'Marginal benefit','The extra benefit from one more unit of an activity.'),
(16,'Marginal cost','The extra cost of one more unit of an activity.'),
(17,'Demand','The amounts of a good that buyers are willing and able to buy at each price.'),
(18,'Supply','The amounts of a good that sellers are willing and able to sell at each price.'),
(19,'Equilibrium price','The price at which quantity demanded equals quantity supplied.'),
(20,'Shortage','A situation in which quantity demanded is greater than quantity supplied.'),
(21,'Price elasticity of demand','A measure of how strongly quantity demanded responds to a change in price.'),
(22,'Elastic demand','Demand for which quantity changes by a larger share than price.'),
(23,'Inelastic demand','Demand for which quantity changes by a smaller share than price.'),
(24,'Total revenue','The price of a good times the quantity sold.'),
(25,'Economic growth','A lasting rise in real GDP per person.'),
(26,'Productivity','The output produced per worker or per hour of work.'),
(27,'Physical capital','Machines, buildings and tools used to produce goods and services.'),
(28,'Human capital','The knowledge and skills that workers gain from education and experience.'),
(29,'Utility','The satisfaction that a consumer gets from consuming goods and services.'),
(30,'Marginal utility','The extra utility from consuming one more unit of a good.'),
(31,'Diminishing marginal utility','The fall in marginal utility as more units of a good are consumed.'),
(32,'Budget constraint','The limit that income and prices put on the bundles a consumer can buy.');
CREATE TABLE KeyTermRef (keyTermRefId INTEGER PRIMARY KEY, chapterId INTEGER, keyTermId INTEGER);
INSERT INTO KeyTermRef VALUES
(1,1,1),(2,1,2),(3,1,3),(4,1,4),(5,2,5),(6,2,6),(7,2,7),(8,2,8),(9,3,9),(10,3,10),(11,3,11),(12,3,12),
(13,22,13),(14,22,14),(15,22,15),(16,22,16),(17,23,17),(18,23,18),(19,23,19),(20,23,20),(21,24,21),(22,24,22),(23,24,23),(24,24,24),
(25,4,25),(26,4,26),(27,4,27),(28,4,28),(29,25,29),(30,25,30),(31,25,31),(32,25,32);
-- ChapterSummary is read by position: 0 id, 1 summary, 2 chapterId, 4 isUserFlagged.
CREATE TABLE ChapterSummary (chapterSummaryId INTEGER PRIMARY KEY, summary TEXT, chapterId INTEGER, shortDesc TEXT, isUserFlagged INTEGER DEFAULT 0);
INSERT INTO ChapterSummary (chapterSummaryId,summary,chapterId) VALUES
(1,'Macroeconomics looks at the economy as a whole: total output, the price level and employment.',1),
(2,'Because resources are scarce, every choice has an opportunity cost.',1),
(3,'GDP is the market value of all final goods and services produced within a country@#s borders in a year.',2),
(4,'Real GDP uses base-year prices, so it changes only when the quantity of output changes.',2),
(5,'The unemployment rate is the share of the labor force that is looking for work but has no job.',3),
(6,'Inflation is measured by the yearly change in a price index such as the consumer price index.',3),
(7,'Microeconomics studies how households and firms make choices and how they interact in markets.',22),
(8,'People decide at the margin by comparing the extra benefit of an action with its extra cost.',22),
(9,'The law of demand says that quantity demanded falls as the price rises, other things equal.',23),
(10,'Markets move toward the price at which quantity demanded equals quantity supplied.',23),
(11,'Price elasticity of demand measures how much quantity demanded responds to a change in price.',24),
(12,'When demand is elastic, a price cut raises total revenue.',24),
(13,'Economic growth is a lasting rise in real GDP per person, which raises living standards.',4),
(14,'Productivity, the output per worker, rises with more physical capital, more human capital and better technology.',4),
(15,'Consumers choose the bundle that gives them the most utility within their budget.',25),
(16,'In the best bundle, the marginal utility per dollar is the same for every good.',25);
CREATE TABLE Pitfalls (pitfallId INTEGER PRIMARY KEY, pitfall TEXT, explanation TEXT, chapterId INTEGER);
INSERT INTO Pitfalls VALUES
(1,'Thinking that something given away free has no cost.','The time and the other options given up are still an opportunity cost.',1),
(2,'Calling a slump in one industry a recession.','A recession is a broad fall in total output across the economy.',1),
(3,'Counting intermediate goods in GDP.','Only final goods count. Adding both the flour and the bread would count the flour twice.',2),
(4,'Reading a rise in nominal GDP as a rise in output.','Nominal GDP can rise just because prices rise. Real GDP shows the change in output.',2),
(5,'Counting everyone without a job as unemployed.','Only people looking for work are unemployed. Retirees and full-time students are outside the labor force.',3),
(6,'Confusing a high price level with inflation.','Inflation is the rate at which prices rise, not how high they are.',3),
(7,'Basing a choice on totals instead of marginal values.','Whether to do one more unit depends on the extra benefit and extra cost of that unit.',22),
(8,'Letting sunk costs guide a choice.','A cost that cannot be recovered is the same whatever you choose, so it should not affect the choice.',22),
(9,'Confusing a change in demand with a change in quantity demanded.','A price change is a move along the demand curve. Other factors, such as income, shift the whole curve.',23),
(10,'Saying that a higher price increases supply.','A higher price raises quantity supplied, a move along the supply curve, not supply itself.',23),
(11,'Judging elasticity by the slope of the demand curve.','Elasticity compares relative changes, so it differs from point to point on a straight line.',24),
(12,'Assuming that a price rise always increases revenue.','When demand is elastic the fall in quantity outweighs the higher price and revenue falls.',24),
(13,'Treating a rise in total GDP as growth in living standards.','Living standards depend on real GDP per person. If population grows faster than output, people are worse off on average.',4),
(14,'Thinking that more capital always raises productivity by the same amount.','Capital has diminishing returns: each extra machine adds less output than the one before.',4),
(15,'Thinking that consumers buy the good with the highest total utility.','Consumers compare the marginal utility per dollar of each good, not total utility.',25),
(16,'Assuming that each unit of a good adds the same satisfaction.','Marginal utility usually falls as more units of a good are consumed.',25);
CREATE TABLE chapteraudio (chapteraudioId INTEGER PRIMARY KEY, chapterId INTEGER, Desc TEXT, ThumbPath TEXT, AudioPath TEXT);
INSERT INTO chapteraudio VALUES
(1,1,'Introduction to Macroeconomics',NULL,'android.resource://com.brarolix.Schiller/raw/summary_audio'),
(2,2,'Measuring GDP',NULL,'android.resource://com.brarolix.Schiller/raw/summary_audio'),
(3,3,'Unemployment and Inflation',NULL,'android.resource://com.brarolix.Schiller/raw/summary_audio'),
(4,22,'Introduction to Microeconomics',NULL,'android.resource://com.brarolix.Schiller/raw/summary_audio'),
(5,23,'Supply and Demand',NULL,'android.resource://com.brarolix.Schiller/raw/summary_audio'),
(6,24,'Elasticity',NULL,'android.resource://com.brarolix.Schiller/raw/summary_audio'),
(7,4,'Economic Growth',NULL,'android.resource://com.brarolix.Schiller/raw/summary_audio'),
(8,25,'Consumer Choice',NULL,'android.resource://com.brarolix.Schiller/raw/summary_audio');
-- QuizQuestions: optionType is NULL for a fixed question and 1 for a variable one. Columns 6 and 8 hold the number of variables.
CREATE TABLE QuizQuestions (questionId INTEGER PRIMARY KEY, chapterId INTEGER, questionText TEXT NOT NULL, questionImage TEXT, optionType INTEGER, feedback TEXT, variableCount INTEGER DEFAULT 0, isUserFlagged INTEGER DEFAULT 0, noOfVariables INTEGER DEFAULT 0);
INSERT INTO QuizQuestions VALUES
(1,1,'In the graph, a point inside the production possibilities frontier shows:','quiz_ppf',NULL,'A point inside the frontier means some resources are idle, so more of both goods could be made.',0,0,0),
(2,1,'The opportunity cost of a choice is:',NULL,NULL,'Opportunity cost is the value of the next best alternative.',0,0,0),
(3,1,'An economy produces 10 units of output that sell for $[P] each. What is nominal GDP?',NULL,1,'Nominal GDP is the quantity of output times its current price.',1,0,1),
(4,2,'Which of these is counted in this year@#s GDP?',NULL,NULL,'GDP counts only final goods and services produced in the current year.',0,0,0),
(5,2,'Real GDP differs from nominal GDP because it:',NULL,NULL,'Real GDP values output at base-year prices, which removes the effect of price changes.',0,0,0),
(6,3,'A person who has no job and is not looking for one is:',NULL,NULL,'Only people who are looking for work count as unemployed.',0,0,0),
(7,3,'Inflation is best described as:',NULL,NULL,'Inflation is a sustained rise in the general price level.',0,0,0),
(8,22,'Microeconomics mainly studies:',NULL,NULL,'Microeconomics looks at the choices of individual households and firms.',0,0,0),
(9,22,'A rational decision maker does one more unit of an activity when:',NULL,NULL,'An action is worth taking when its marginal benefit is greater than its marginal cost.',0,0,0),
(10,22,'A firm sells 5 units at a price of $[P] each. What is its total revenue?',NULL,1,'Total revenue is the price times the quantity sold.',1,0,1),
(11,23,'When the price of a good rises, the quantity demanded:',NULL,NULL,'By the law of demand, a higher price lowers quantity demanded.',0,0,0),
(12,23,'When the price is below the equilibrium price, the market has a:',NULL,NULL,'Below equilibrium, quantity demanded is greater than quantity supplied.',0,0,0),
(13,24,'If demand is elastic and the price rises, total revenue:',NULL,NULL,'With elastic demand, quantity falls by a larger share than the price rises.',0,0,0),
(14,24,'Demand for a good with few substitutes tends to be:',NULL,NULL,'Buyers with few alternatives respond little to price changes.',0,0,0),
(15,4,'Long-run economic growth is best measured by the rise in:',NULL,NULL,'Growth in real GDP per person shows a lasting rise in living standards.',0,0,0),
(16,4,'Which of these raises labor productivity?',NULL,NULL,'More physical and human capital per worker lets each worker produce more.',0,0,0),
(17,25,'Marginal utility is the:',NULL,NULL,'Marginal utility is the extra satisfaction from consuming one more unit.',0,0,0),
(18,25,'A consumer gets the most utility from a budget when:',NULL,NULL,'Utility is greatest when the marginal utility per dollar is the same for all goods.',0,0,0);
CREATE TABLE QuizOptions (quizOptionsId INTEGER PRIMARY KEY, questionId INTEGER, optionText TEXT NOT NULL, optionImage TEXT, optionKey TEXT, correctOption TEXT NOT NULL);
INSERT INTO QuizOptions VALUES
(1,1,'Unused or wasted resources',NULL,NULL,'1'),(2,1,'An output the economy cannot reach',NULL,NULL,'0'),(3,1,'The most efficient output',NULL,NULL,'0'),(4,1,'Economic growth',NULL,NULL,'0'),
(5,2,'The money price paid',NULL,NULL,'0'),(6,2,'The value of the best alternative given up',NULL,NULL,'1'),(7,2,'The sum of all alternatives',NULL,NULL,'0'),(8,2,'Zero for anything given away free',NULL,NULL,'0'),
(9,4,'A used car sold this year',NULL,NULL,'0'),(10,4,'Shares of stock',NULL,NULL,'0'),(11,4,'A new car made this year',NULL,NULL,'1'),(12,4,'A government transfer payment',NULL,NULL,'0'),
(13,5,'Uses current prices',NULL,NULL,'0'),(14,5,'Leaves out services',NULL,NULL,'0'),(15,5,'Counts imports',NULL,NULL,'0'),(16,5,'Uses constant base-year prices',NULL,NULL,'1'),
(17,6,'Not in the labor force',NULL,NULL,'1'),(18,6,'Unemployed',NULL,NULL,'0'),(19,6,'Employed part time',NULL,NULL,'0'),(20,6,'Counted in the unemployment rate',NULL,NULL,'0'),
(21,7,'A rise in the price of one good',NULL,NULL,'0'),(22,7,'A sustained rise in the general price level',NULL,NULL,'1'),(23,7,'A fall in total output',NULL,NULL,'0'),(24,7,'A rise in employment',NULL,NULL,'0'),
(25,8,'National output',NULL,NULL,'0'),(26,8,'The general price level',NULL,NULL,'0'),(27,8,'Choices of households and firms',NULL,NULL,'1'),(28,8,'Government budgets',NULL,NULL,'0'),
(29,9,'Total benefit is positive',NULL,NULL,'0'),(30,9,'Marginal cost is greater than marginal benefit',NULL,NULL,'0'),(31,9,'Average cost is falling',NULL,NULL,'0'),(32,9,'Marginal benefit is greater than marginal cost',NULL,NULL,'1'),
(33,11,'Falls',NULL,NULL,'1'),(34,11,'Rises',NULL,NULL,'0'),(35,11,'Stays the same',NULL,NULL,'0'),(36,11,'Doubles',NULL,NULL,'0'),
(37,12,'Surplus',NULL,NULL,'0'),(38,12,'Shortage',NULL,NULL,'1'),(39,12,'Balance',NULL,NULL,'0'),(40,12,'Rise in supply',NULL,NULL,'0'),
(41,13,'Rises',NULL,NULL,'0'),(42,13,'Stays the same',NULL,NULL,'0'),(43,13,'Falls',NULL,NULL,'1'),(44,13,'Becomes zero',NULL,NULL,'0'),
(45,14,'Elastic',NULL,NULL,'0'),(46,14,'Perfectly elastic',NULL,NULL,'0'),(47,14,'Upward sloping',NULL,NULL,'0'),(48,14,'Inelastic',NULL,NULL,'1'),
(49,15,'Nominal GDP',NULL,NULL,'0'),(50,15,'Real GDP per person',NULL,NULL,'1'),(51,15,'The price level',NULL,NULL,'0'),(52,15,'Total population',NULL,NULL,'0'),
(53,16,'A fall in the capital stock',NULL,NULL,'0'),(54,16,'Fewer years of schooling',NULL,NULL,'0'),(55,16,'More capital and training per worker',NULL,NULL,'1'),(56,16,'A higher price level',NULL,NULL,'0'),
(57,17,'Extra satisfaction from one more unit',NULL,NULL,'1'),(58,17,'Total satisfaction from all units',NULL,NULL,'0'),(59,17,'Price of one more unit',NULL,NULL,'0'),(60,17,'Income left after buying',NULL,NULL,'0'),
(61,18,'Total utility of each good is the same',NULL,NULL,'0'),(62,18,'It buys only the cheapest good',NULL,NULL,'0'),(63,18,'It spends less than its income',NULL,NULL,'0'),(64,18,'Marginal utility per dollar is the same for all goods',NULL,NULL,'1');
-- Option sets of the variable questions: SetId runs 0..n-1 per question, CorrectOption names the right column.
CREATE TABLE quizalgooptions (QuizAlgoOptionId INTEGER PRIMARY KEY, QuestionId INTEGER, Option1 TEXT, Option2 TEXT, Option3 TEXT, Option4 TEXT, CorrectOption TEXT, SetId INTEGER);
INSERT INTO quizalgooptions VALUES
(1,3,'$20','$10','$12','$5','Option1',0),
(2,3,'$13','$30','$10','$3','Option2',1),
(3,10,'$9','$4','$20','$25','Option3',0),
(4,10,'$11','$6','$5','$30','Option4',1);
-- One row per set and variable, in set order (no query orders them).
CREATE TABLE QuizVariables (quizVariableId INTEGER PRIMARY KEY, SetId INTEGER, variableName TEXT, variableValue TEXT, questionId INTEGER);
INSERT INTO QuizVariables VALUES (1,0,'[P]','2',3),(2,1,'[P]','3',3),(3,0,'[P]','4',10),(4,1,'[P]','6',10);
-- quizsetref is filled by QuizDal, which numbers SetRefId itself, so it has no key.
CREATE TABLE quizsetref (SetRefId INTEGER, QuizId INTEGER, QuestionId INTEGER, SetId INTEGER, Played TEXT);
-- Topic types: 1 graphs, 2 math review (topicSub Math).
CREATE TABLE Topic (topicId INTEGER PRIMARY KEY, topicDesc TEXT, topicFree INTEGER, topicTypeId INTEGER, topicSub TEXT);
INSERT INTO Topic VALUES (1,'Supply and Demand',1,1,NULL),(2,'Percentages',1,2,'Math'),(3,'Slopes',0,2,'Math'),(4,'Costs of Production',0,1,NULL);
CREATE TABLE Graph (graphId INTEGER PRIMARY KEY, graphDesc TEXT, topicId INTEGER);
INSERT INTO Graph VALUES (1,'The Demand Curve',1),(2,'The Supply Curve',1),(3,'Average Total Cost',4);
CREATE TABLE GraphDetails (graphDetailId INTEGER PRIMARY KEY, graphId INTEGER, graphDetailDesc TEXT, graphDetailLocation TEXT);
INSERT INTO GraphDetails VALUES
(1,1,'The demand curve slopes downward: buyers purchase more when the price falls.','graph_demand_1'),
(2,1,'A rise in income shifts the demand curve for a normal good to the right.','graph_demand_2'),
(3,2,'The supply curve slopes upward: sellers offer more at higher prices.','graph_supply_1'),
(4,2,'A fall in input costs shifts the supply curve to the right.','graph_supply_2'),
(5,3,'Average total cost first falls as output grows and then rises.','graph_cost_1'),
(6,3,'Marginal cost crosses average total cost at its lowest point.','graph_cost_2');
-- MathReview is read by position: 0 id, 2 short description, 3 title.
CREATE TABLE MathReview (problemId INTEGER PRIMARY KEY, topicId INTEGER, problemShortDesc TEXT, problemTitle TEXT);
INSERT INTO MathReview VALUES
(1,2,'A price rises from 50 to 60 dollars. Find the percentage change.','Percentage Change'),
(2,2,'A tax of 8 percent applies to a 25 dollar item. Find the tax.','Percent of a Price'),
(3,3,'A line passes through the points (0, 10) and (5, 0). Find its slope.','Slope of a Line');
CREATE TABLE ProblemSteps (problemStepId INTEGER PRIMARY KEY, problemId INTEGER, problemStepDesc TEXT, problemStepLocation TEXT);
INSERT INTO ProblemSteps VALUES
(1,1,'Subtract the old price from the new one: 60 minus 50 is 10.','math_change_1'),
(2,1,'Divide by the old price and multiply by 100: 10 over 50 is 20 percent.','math_change_2'),
(3,2,'Write 8 percent as 0.08.','math_tax_1'),
(4,2,'Multiply: 0.08 times 25 is 2 dollars.','math_tax_2'),
(5,3,'The rise is 0 minus 10, or -10, and the run is 5 minus 0, or 5.','math_slope_1'),
(6,3,'Divide the rise by the run: -10 over 5 gives a slope of -2.','math_slope_2');
